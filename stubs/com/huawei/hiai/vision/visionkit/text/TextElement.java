package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;

/** Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector). */
public class TextElement {
    private final String value;
    private final Point[] cornerPoints;

    public TextElement(String value, Point[] cornerPoints) {
        this.value = value;
        this.cornerPoints = cornerPoints;
    }

    public String getValue() {
        return value;
    }

    /** Top left, top right, bottom right, bottom left. */
    public Point[] getCornerPoints() {
        return cornerPoints;
    }
}
