package com.huawei.hiai.vision.common;

import android.content.Context;

/**
 * Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector): the engine runs
 * in this process, so it connects at once.
 */
public class VisionBase {
    public static void init(Context context, ConnectionCallback callback) {
        callback.onServiceConnect();
    }

    public static void destroy() {
    }
}
