/*
 * Gson type token that holds the full generic type HashMap<String, Any>, so generic JSON can be
 * parsed into a map.
 */
package com.norradex.app28108.Home.activity

import com.google.gson.reflect.TypeToken

internal class RetMapTypeToken : TypeToken<HashMap<String, Any>>()
