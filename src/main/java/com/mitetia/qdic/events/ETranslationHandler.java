package com.mitetia.qdic.events;

/**
 * A word for the translate tab to show, and whether to add it to history.
 */
public class ETranslationHandler {
    private String word;
    private boolean addToHistory;

    public ETranslationHandler(String word, boolean addToHistory) {
        this.word = word;
        this.addToHistory = addToHistory;
    }

    public String getWord() {
        return word;
    }

    public boolean isAddToHistory() {
        return addToHistory;
    }
}
