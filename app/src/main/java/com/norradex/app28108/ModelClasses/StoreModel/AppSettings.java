package com.norradex.app28108.ModelClasses.StoreModel;

/**
 * App settings of the store theme. Kotlin reads it as properties and as getProduct_settings(),
 * and CustomDataProvider.java calls getMenu() and getGeneral_settings() without a null check, so
 * it is a Java bean whose parts start as empty objects.
 */
public class AppSettings {
    private CMSSettings cms_settings = new CMSSettings();
    private ProductSettings product_settings = new ProductSettings();
    private GeneralSettings general_settings = new GeneralSettings();
    private CheckoutSettings checkout_settings = new CheckoutSettings();
    private AppBusinessDetails app_business_details = new AppBusinessDetails();
    private AppsSocialLinks app_social_links = new AppsSocialLinks();
    private Menu menu = new Menu();

    public AppSettings() {
    }

    public CMSSettings getCms_settings() {
        return cms_settings;
    }

    public ProductSettings getProduct_settings() {
        return product_settings;
    }

    public GeneralSettings getGeneral_settings() {
        return general_settings;
    }

    public CheckoutSettings getCheckout_settings() {
        return checkout_settings;
    }

    public void setCheckout_settings(CheckoutSettings checkout_settings) {
        this.checkout_settings = checkout_settings;
    }

    public AppBusinessDetails getApp_business_details() {
        return app_business_details;
    }

    public AppsSocialLinks getApp_social_links() {
        return app_social_links;
    }

    public Menu getMenu() {
        return menu;
    }
}
