package com.norradex.app28108.ModelClasses.GenericFilter

/**
 * The term's "_links" object; no member of it is read by the app.
 */
class Links
