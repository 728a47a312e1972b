package com.huawei.hiai.vision.common;

/** Stand-in for Huawei HiAI vision (see com.huawei.hiai.vision.text.TextDetector). */
public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
