package com.norradex.app28108.ModelClasses

/**
 * Element type of a DataConverter column pair; no member of it is read by the app.
 */
class CountryCodes
