/*
 * Gson type token for reading JSON into a HashMap<String, Any>.
 */
package com.norradex.app28108.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class CartActivityMapTypeToken : TypeToken<HashMap<String, Any>>()
