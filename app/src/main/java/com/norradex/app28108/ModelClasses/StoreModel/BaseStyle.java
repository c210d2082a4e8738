package com.norradex.app28108.ModelClasses.StoreModel;

/**
 * Header and button colours and fonts of the store theme. Read as properties and as
 * getHeader_*_color() from Kotlin, so it is a Java bean. Missing values stay null.
 */
public class BaseStyle {
    private String header_primary_color;
    private String header_secondary_color;
    private String button_color;
    private String button_text_color;
    private String header_app_name;
    private String header_font_name;

    public BaseStyle() {
    }

    public String getHeader_primary_color() {
        return header_primary_color;
    }

    public String getHeader_secondary_color() {
        return header_secondary_color;
    }

    public String getButton_color() {
        return button_color;
    }

    public String getButton_text_color() {
        return button_text_color;
    }

    public String getHeader_app_name() {
        return header_app_name;
    }

    public String getHeader_font_name() {
        return header_font_name;
    }
}
