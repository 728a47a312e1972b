package com.huawei.hiai.vision.visionkit.text;

import java.util.List;

/** Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector). */
public class TextLine {
    private final List<TextElement> elements;

    public TextLine(List<TextElement> elements) {
        this.elements = elements;
    }

    public List<TextElement> getElements() {
        return elements;
    }
}
