package com.mitetia.qdic.core;

/**
 * Language ids of the dictionary's words and of the app's interface. Word.hasDetails reads
 * ARABIC as the language without details.
 */
public class TLanguage {
    public static final int NONE = 0;
    public static final int ARABIC = 1;
    public static final int ENGLISH = 2;

    /**
     * Tells the language of a text by its first letter's script; NONE when it has no letter.
     */
    public static int getLanguage(String text) {
        if (text == null) return NONE;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetter(c)) continue;
            return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC ? ARABIC : ENGLISH;
        }
        return NONE;
    }

    public static boolean isLanguageSupported(String code) {
        return getLanguageId(code) != NONE;
    }

    public static int getLanguageId(String code) {
        if ("ar".equals(code)) return ARABIC;
        if ("en".equals(code)) return ENGLISH;
        return NONE;
    }
}
