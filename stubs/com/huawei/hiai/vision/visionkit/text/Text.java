package com.huawei.hiai.vision.visionkit.text;

import java.util.List;

/** Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector). */
public class Text {
    private final List<TextBlock> blocks;

    public Text(List<TextBlock> blocks) {
        this.blocks = blocks;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }
}
