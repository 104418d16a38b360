/*
 * Title-cases space-separated words and computes the Levenshtein edit distance between two strings
 * using a full table.
 */
package com.seldefen.radioselsalvador.util

import java.util.Arrays
import java.util.Locale

object StringUtils {

    /**
     * Splits on single spaces, so runs of spaces survive as empty pieces. Only each word's first
     * character changes, so "hello  wORLD" becomes "Hello  WORLD".
     */
    fun capitalizeWords(text: String): String =
        text.split(" ").joinToString(" ") {
            it.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.ROOT) else c.toString() }
        }

    /**
     * dp[i][j] holds the edits needed to turn the first i characters of x into the first j of y.
     * For example, "cat" to "cut" gives 1, and an empty input returns the other string's length.
     */
    fun levenshteinDistance(x: String, y: String): Int {
        val dp = Array(x.length + 1) {
            IntArray(
                y.length + 1
            )
        }
        for (i in 0..x.length) {
            for (j in 0..y.length) {
                if (i == 0) {
                    dp[i][j] = j
                } else if (j == 0) {
                    dp[i][j] = i
                } else {
                    dp[i][j] = minimum(
                        dp[i - 1][j - 1] + costOfSubstitution(x[i - 1], y[j - 1]),
                        dp[i - 1][j] + 1,
                        dp[i][j - 1] + 1
                    )
                }
            }
        }
        return dp[x.length][y.length]
    }

    private fun costOfSubstitution(a: Char, b: Char): Int {
        return if (a == b) 0 else 1
    }

    /**
     * The Int.MAX_VALUE fallback applies only with no arguments, which never happens here, since
     * three are always passed.
     */
    private fun minimum(vararg numbers: Int): Int {
        return Arrays.stream(numbers).min().orElse(Int.MAX_VALUE)
    }
}
