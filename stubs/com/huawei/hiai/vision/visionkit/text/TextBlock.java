package com.huawei.hiai.vision.visionkit.text;

import java.util.List;

/** Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector). */
public class TextBlock {
    private final List<TextLine> textLines;

    public TextBlock(List<TextLine> textLines) {
        this.textLines = textLines;
    }

    public List<TextLine> getTextLines() {
        return textLines;
    }
}
