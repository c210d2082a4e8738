package com.norradex.app28108.ModelClasses.post

/**
 * Element type of an unused list of the post screen; it has no members.
 */
class PostData
