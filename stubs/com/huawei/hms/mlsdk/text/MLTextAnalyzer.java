package com.huawei.hms.mlsdk.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLAnalyzer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

/**
 * Stand-in for HMS ML Kit's text analyzer, which needs Huawei's services: each frame goes to
 * Debian's tesseract, and the blocks come back keyed 0, 1, 2...
 */
public class MLTextAnalyzer extends MLAnalyzer<MLText.Block> {

    public static class Factory {
        public Factory(Context context) {
        }

        public MLTextAnalyzer create() {
            return new MLTextAnalyzer();
        }
    }

    /**
     * Takes the frame as a Bitmap and may throw IOException, where ML Kit's analyzer takes an
     * MLFrame.
     */
    @Override
    protected SparseArray<MLText.Block> analyseFrame(Bitmap frame) throws IOException {
        SparseArray<MLText.Block> blocks = new SparseArray<>();
        for (List<List<Tesseract.Word>> block : Tesseract.read(frame)) {
            List<MLText.TextLine> lines = new ArrayList<>();
            for (List<Tesseract.Word> line : block) {
                List<MLText.Word> words = new ArrayList<>();
                for (Tesseract.Word word : line) words.add(new MLText.Word(word.text, word.box));
                lines.add(new MLText.TextLine(words));
            }
            blocks.put(blocks.size(), new MLText.Block(lines));
        }
        return blocks;
    }
}
