/*
 * Gson type token describing a HashMap<String, Any> for JSON parsing.
 */
package com.norradex.app28108.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class CheckoutActivityMapTypeToken : TypeToken<HashMap<String, Any>>()
