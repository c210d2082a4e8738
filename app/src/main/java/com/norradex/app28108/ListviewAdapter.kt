package com.norradex.app28108

/**
 * Type of an adapter field that MyAdapter_myOrder declares and never uses; nothing else names it.
 */
class ListviewAdapter
