/*
 * Holds one recognized word with its translation, the rectangle it occupied in the image, and a
 * language code that starts as TLanguage.ENGLISH; OcrWordsProcessor creates these lowercased with
 * an empty translation.
 */
package com.mitetia.qdic.hms.ocr;

import android.graphics.Rect;

import com.mitetia.qdic.core.TLanguage;

public class OcrWord {
    String word;
    String translation;
    Rect bounds;
    int language = TLanguage.ENGLISH;

    public OcrWord(String word, String translation, Rect bounds) {
        this.word = word;
        this.translation = translation;
        this.bounds = bounds;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Grows the rectangle by factor on every side, so width and height each grow by 2*factor;
     * bounds (10,20)-(50,40) with factor 5 give (5,15)-(55,45). Bounds must be non-null, and a
     * negative factor shrinks the box instead.
     */
    public Rect getExtended(int factor) {
        int x = bounds.left-factor;
        int y = bounds.top-factor;
        int d = factor*2;
        int w = bounds.width()+d;
        int h = bounds.height()+d;
        return new Rect(x, y, x+w, y+h);
    }


    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
