/*
 * Pairs a boolean outcome with an index, both fixed at construction.
 */
package com.seldefen.radioselsalvador.util

class MatchResult(val flag: Boolean, val index: Int)
