package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.IOException;

/**
 * Stand-in for HMS ML Kit's analyzer (see LensEngine): each frame the lens engine hands in is
 * analysed and the result goes to the transactor.
 */
public abstract class MLAnalyzer<T> {
    private MLTransactor<T> transactor;

    public interface MLTransactor<T> {
        void destroy();

        void transactResult(Result<T> results);
    }

    public static class Result<T> {
        private final SparseArray<T> analyseList;

        public Result(SparseArray<T> analyseList) {
            this.analyseList = analyseList;
        }

        public SparseArray<T> getAnalyseList() {
            return analyseList;
        }
    }

    public void setTransactor(MLTransactor<T> transactor) {
        this.transactor = transactor;
    }

    protected abstract SparseArray<T> analyseFrame(Bitmap frame) throws IOException;

    /** Called by the lens engine for each frame. */
    void obtainPicture(Bitmap frame) throws IOException {
        SparseArray<T> result = analyseFrame(frame);
        if (transactor != null) transactor.transactResult(new Result<>(result));
    }

    public void stop() throws IOException {
        if (transactor != null) transactor.destroy();
    }
}
