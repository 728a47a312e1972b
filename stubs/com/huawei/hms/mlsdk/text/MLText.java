/*
 * Only words carry text and borders; HMS ML Kit's MLText, blocks and lines also give string
 * values.
 */
package com.huawei.hms.mlsdk.text;

import android.graphics.Rect;

import java.util.List;

/** Stand-in for HMS ML Kit (see MLTextAnalyzer): recognised text. */
public class MLText {

    public static class Block {
        private final List<TextLine> contents;

        public Block(List<TextLine> contents) {
            this.contents = contents;
        }

        public List<TextLine> getContents() {
            return contents;
        }
    }

    public static class TextLine {
        private final List<Word> contents;

        public TextLine(List<Word> contents) {
            this.contents = contents;
        }

        public List<Word> getContents() {
            return contents;
        }
    }

    public static class Word {
        private final String stringValue;
        private final Rect border;

        public Word(String stringValue, Rect border) {
            this.stringValue = stringValue;
            this.border = border;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Rect getBorder() {
            return border;
        }
    }
}
