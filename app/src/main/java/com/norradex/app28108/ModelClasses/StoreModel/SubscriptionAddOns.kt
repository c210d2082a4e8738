/*
 * Groups four add-on feature settings, each defaulting to a new instance rather than null, so
 * SubscriptionAddOns() is fully populated.
 */
package com.norradex.app28108.ModelClasses.StoreModel

data class SubscriptionAddOns(
    val consent_form_feature: ConsentFormFeature? = ConsentFormFeature(),
    val language_support_feature: LanguageSupportFeature? = LanguageSupportFeature(),
    val prevent_screenshot_feature: PreventScreenshotFeature? = PreventScreenshotFeature(),
    val white_label_feature: WhiteLabelFeature? = WhiteLabelFeature()
)
