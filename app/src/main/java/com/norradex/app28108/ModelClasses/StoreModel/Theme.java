package com.norradex.app28108.ModelClasses.StoreModel;

/**
 * Theme block of the store settings. Kotlin callers read it both as properties (theme.base_style)
 * and through getters (getApp_settings()), so it is a Java bean. Every part starts null: an empty
 * Theme() carries no base_style, and callers skip the styling then.
 */
public class Theme {
    private BaseStyle base_style;
    private AppSettings app_settings;
    private LoginsignupScreen loginsignup_screen;
    private SubscriptionAddOns subscription_add_ons;
    private DashboardScreen dashboard_screen;

    public Theme() {
    }

    public BaseStyle getBase_style() {
        return base_style;
    }

    public AppSettings getApp_settings() {
        return app_settings;
    }

    public LoginsignupScreen getLoginsignup_screen() {
        return loginsignup_screen;
    }

    public SubscriptionAddOns getSubscription_add_ons() {
        return subscription_add_ons;
    }

    public DashboardScreen getDashboard_screen() {
        return dashboard_screen;
    }
}
