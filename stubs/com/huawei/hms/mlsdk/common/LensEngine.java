package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for HMS ML Kit's lens engine, the camera, a device that is not rebuilt here: while it
 * runs it hands the analyzer the picture of the image file that the lens.image system property
 * names, as frames at the applied rate. It draws nothing on the preview surface.
 */
public class LensEngine {
    public static final int BACK_LENS = 0;

    private final MLAnalyzer<?> analyzer;
    private final float fps;
    private volatile Thread frames;

    private LensEngine(MLAnalyzer<?> analyzer, float fps) {
        this.analyzer = analyzer;
        this.fps = fps;
    }

    public static class Creator {
        private final MLAnalyzer<?> analyzer;
        private float fps = 1;

        public Creator(Context context, MLAnalyzer<?> analyzer) {
            this.analyzer = analyzer;
        }

        public Creator setLensType(int type) {
            return this;
        }

        public Creator enableAutomaticFocus(boolean enable) {
            return this;
        }

        public Creator applyFps(float fps) {
            this.fps = fps;
            return this;
        }

        public Creator applyDisplayDimension(int width, int height) {
            return this;
        }

        public LensEngine create() {
            return new LensEngine(analyzer, fps);
        }
    }

    public synchronized void run(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("lens.image");
        if (path == null || !new File(path).exists()) throw new IOException("No camera picture: " + path);
        release();
        frames = new Thread(() -> {
            Bitmap picture = BitmapFactory.decodeFile(path);
            while (frames == Thread.currentThread()) {
                try {
                    analyzer.obtainPicture(picture);
                    Thread.sleep((long) (1000 / fps));
                } catch (IOException e) {
                    Log.e("LensEngine", "Frame failed: " + e.getMessage());
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        frames.start();
    }

    public synchronized void release() {
        Thread running = frames;
        frames = null;
        if (running != null) running.interrupt();
    }

    public void close() {
        release();
    }
}
