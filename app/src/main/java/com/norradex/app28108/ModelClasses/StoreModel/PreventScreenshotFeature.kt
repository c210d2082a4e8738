package com.norradex.app28108.ModelClasses.StoreModel

/**
 * No member of it is read by the app.
 */
class PreventScreenshotFeature
