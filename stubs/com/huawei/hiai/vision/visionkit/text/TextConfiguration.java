package com.huawei.hiai.vision.visionkit.text;

/** Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector). */
public class TextConfiguration {
    private int engineType;
    private int level;

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
