package com.renlebex.util

/**
 * False for null as well as for empty text.
 */
fun CharSequence?.isNotEmpty(): Boolean = this != null && this.length > 0
