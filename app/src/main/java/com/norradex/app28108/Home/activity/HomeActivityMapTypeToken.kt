/*
 * Gson TypeToken for deserializing JSON objects into HashMap<String, Any>.
 */
package com.norradex.app28108.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class HomeActivityMapTypeToken : TypeToken<HashMap<String, Any>>()
