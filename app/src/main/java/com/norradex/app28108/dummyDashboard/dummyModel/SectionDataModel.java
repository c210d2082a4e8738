/*
 * Holds one demo section as a header title plus six item lists, one for each demo item type. Every
 * field starts null and is set only through its setter, which stores the list reference it is
 * given, so later changes the caller makes to that list show here. Only the sale list can be read
 * back, through getSaletemsSection.
 */
package com.norradex.app28108.dummyDashboard.dummyModel;

import java.util.ArrayList;

/**
 * One demo section of the dummy dashboard. Kotlin fills it both through setters and as a property
 * (saletemsSection), so it is a Java bean.
 */
public class SectionDataModel {
    private String headerTitle;
    private ArrayList<CatModel> catItemsSection;
    private ArrayList<SaleModel> saletemsSection;
    private ArrayList<RecentlyModelDb> recentlytemsSection;
    private ArrayList<FeatureModel> featuretemsSection;
    private ArrayList<CartModel> carttemsSection;
    private ArrayList<NewlyModel> newlytemsSection;

    /**
     * Builds an empty section; each list stays null until its setter is called.
     */
    public SectionDataModel() {
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setCatItemsSection(ArrayList<CatModel> catItemsSection) {
        this.catItemsSection = catItemsSection;
    }

    /**
     * This is the only getter among the lists. Together with setSaletemsSection it forms the bean
     * pair that Kotlin reads as the saletemsSection property.
     */
    public ArrayList<SaleModel> getSaletemsSection() {
        return saletemsSection;
    }

    public void setSaletemsSection(ArrayList<SaleModel> saletemsSection) {
        this.saletemsSection = saletemsSection;
    }

    public void setRecentlytemsSection(ArrayList<RecentlyModelDb> recentlytemsSection) {
        this.recentlytemsSection = recentlytemsSection;
    }

    public void setFeaturetemsSection(ArrayList<FeatureModel> featuretemsSection) {
        this.featuretemsSection = featuretemsSection;
    }

    public void setCarttemsSection(ArrayList<CartModel> carttemsSection) {
        this.carttemsSection = carttemsSection;
    }

    public void setNewlytemsSection(ArrayList<NewlyModel> newlytemsSection) {
        this.newlytemsSection = newlytemsSection;
    }
}
