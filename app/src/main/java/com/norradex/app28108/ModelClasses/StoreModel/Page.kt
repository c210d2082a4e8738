package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Element of StoreData.pages (a JSON object each). No member of it is read by the app.
 */
class Page
