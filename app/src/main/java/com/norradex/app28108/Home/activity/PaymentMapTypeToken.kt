/*
 * Gson type token for reading JSON into a HashMap with String keys and values of any type.
 */
package com.norradex.app28108.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class PaymentMapTypeToken : TypeToken<HashMap<String, Any>>()
