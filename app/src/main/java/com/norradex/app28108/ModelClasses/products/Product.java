package com.norradex.app28108.ModelClasses.products;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a product list, a dashboard section or the cart: a catalogue product, a blog post,
 * a page, a category tile or a banner slide, each using its own subset of the fields. Kotlin reads
 * it both as properties (product.name) and through getters (getName()), so it is a Java bean. It
 * is Serializable because it travels to the product screen in a Bundle.
 */
public class Product implements Serializable {
    private Integer id;
    @SerializedName("parent_id")
    private Integer parentId;
    private String name;
    private String type;
    private String product_type;
    private String stock_status;
    @SerializedName("on_sale")
    private Boolean onSale;
    private Boolean virtual;
    private Boolean purchasable;
    private String price;
    @SerializedName("sale_price")
    private String salePrice;
    private String price_;
    private String regularPrice_;
    private String salePrice_;
    private String prod_min_price_;
    private String prod_max_price_;
    private String ams_product_discount_percentage;
    @SerializedName("average_rating")
    private String averageRating;
    private Integer quantity;
    private ArrayList<Image> images;
    private Image image;
    private String image_src;
    private String featured_image_src;
    private BlogImages blog_images;
    private Title title;
    private Content content;
    private String link;
    private String date;
    private String slug;
    private String type_id;
    private String link_url;
    private String target_url;
    private String description;
    private String short_description;
    private ArrayList<Integer> related_ids;

    public Product() {
    }

    /**
     * A blank item with the given images, name and price, used for list footers and the
     * "See All Pages" row. Its title starts as an empty Title, so callers can set title.rendered.
     */
    public Product(ArrayList<Image> images, String name, String price_) {
        this.images = images;
        this.name = name;
        this.price_ = price_;
        this.title = new Title();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getStock_status() {
        return stock_status;
    }

    public Boolean getOnSale() {
        return onSale;
    }

    public void setOnSale(Boolean onSale) {
        this.onSale = onSale;
    }

    public Boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(Boolean virtual) {
        this.virtual = virtual;
    }

    public Boolean getPurchasable() {
        return purchasable;
    }

    public String getPrice() {
        return price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPrice_() {
        return price_;
    }

    public String getRegularPrice_() {
        return regularPrice_;
    }

    public String getSalePrice_() {
        return salePrice_;
    }

    public String getProd_min_price_() {
        return prod_min_price_;
    }

    public String getProd_max_price_() {
        return prod_max_price_;
    }

    public String getAms_product_discount_percentage() {
        return ams_product_discount_percentage;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public Image getImage() {
        return image;
    }

    public String getImage_src() {
        return image_src;
    }

    public String getFeatured_image_src() {
        return featured_image_src;
    }

    public BlogImages getBlog_images() {
        return blog_images;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSlug() {
        return slug;
    }

    public String getType_id() {
        return type_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public String getDescription() {
        return description;
    }

    public String getShort_description() {
        return short_description;
    }

    public ArrayList<Integer> getRelated_ids() {
        return related_ids;
    }

    /**
     * Image sizes of a blog post shown in a product-shaped list.
     */
    public static class BlogImages implements Serializable {
        private String medium;
        private String large;

        public BlogImages() {
        }

        public String getMedium() {
            return medium;
        }

        public String getLarge() {
            return large;
        }
    }
}
