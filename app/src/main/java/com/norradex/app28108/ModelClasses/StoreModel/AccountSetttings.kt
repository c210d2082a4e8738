package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Element of StoreData.account_settings (a JSON object each). No member of it is read by the app.
 */
class AccountSetttings
