package com.norradex.app28108.ModelClasses

/**
 * Element type of the adapters' unused movies list; it has no members.
 */
class Movie
