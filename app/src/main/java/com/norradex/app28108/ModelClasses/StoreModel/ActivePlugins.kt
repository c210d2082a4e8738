package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Element of StoreData.active_plugins (a JSON object each). Only the list's emptiness is checked.
 */
class ActivePlugins
