/*
 * Event wrapping one text string, which getText returns unchanged.
 */
package com.mitetia.qdic.events;

public class ETranslationResponse {
    private String text;

    public ETranslationResponse(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
