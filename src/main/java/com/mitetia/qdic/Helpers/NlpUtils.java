/*
 * Provides string helpers: first-letter capitalization, lookup of a part-of-speech label by
 * numeric code, and edit distance between two strings.
 */
package com.mitetia.qdic.Helpers;

import android.content.Context;

public class NlpUtils {

    public static String capitalizeString(String string) {
        // Null, empty, a first character above 255 and a leading digit all return the string
        // unchanged; otherwise "apple" becomes "Apple".
        if (string == null || string.length() == 0 || string.charAt(0) > 255) {
            return string;
        }
        if (Character.isDigit(string.charAt(0))) return string;
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    public static String getPosString(Context c, int pos) {
        String posStr = "";
        // Only codes 1 to 13 build a resource name of the form pos_N; any other code, such as 0,
        // returns an empty string.
        if (pos >= 1 && pos <= 13) {
            String posName = "pos_" + pos;
            posStr = Utils.getString(c, posName);
        }
        return posStr;
    }

    /**
     * Compute the Levenshtein distance between two strings.
     */
    public static int getLevenshteinDistance(String s1, String s2) {
        if ((s1 == null) || (s2 == null)) throw new IllegalArgumentException("Strings must not be null");

        int s1Len = s1.length();
        int s2Len = s2.length();

        if (s1Len == 0) return s2Len;
        if (s2Len == 0) return s1Len;

        // Swaps the strings so s1 is the shorter one, which keeps both rows at shorter length plus
        // one.
        if (s1Len > s2Len) {
            int tmp = s1Len;
            s1Len = s2Len;
            s2Len = tmp;
            String tmpS = s1;
            s1 = s2;
            s2 = tmpS;
        }

        int[] p = new int[s1Len + 1];
        int[] d = new int[s1Len + 1];

        for (int i = 0; i <= s1Len; i++) p[i] = i;
        // Example with "ab" and "b": after the swap p starts as [0,1]; row a gives [1,1] and row b
        // gives [2,1], so the result is 1.
        for (int j = 1; j <= s2Len; j++) {
            char sj = s2.charAt(j - 1);
            d[0] = j;
            for (int i = 1; i <= s1Len; i++) {
                int cost = s1.charAt(i - 1) == sj ? 0 : 1;
                d[i] = Math.min(Math.min(d[i - 1] + 1, p[i] + 1), p[i - 1] + cost);
            }
            int _d[] = p;
            p = d;
            d = _d;
        }
        return p[s1Len];
    }
}
