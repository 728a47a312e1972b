/*
 * Turns OCR results from either of two text SDKs into a flat list of OcrWord entries and answers
 * hit tests against it. Both setWordsFromItems overloads walk blocks, then lines, then words,
 * strip every character that is not an ASCII letter, drop results shorter than two letters and
 * store the rest lowercased with an empty translation. The list is shared state: a load replaces
 * it, and getWordAtPosition, getWords and getWordsArray read whatever the last load left.
 */
package com.mitetia.qdic.hms.ocr;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextElement;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.hms.mlsdk.text.MLText;
import com.mitetia.qdic.Helpers.MathUtils;
import com.mitetia.qdic.ImageOcrActivity;

import java.util.ArrayList;
import java.util.List;

public class OcrWordsProcessor {
    static final String TAG = ImageOcrActivity.class.getSimpleName();
    /**
     * Filled in reading order (block, line, word); getWords returns this same list, so callers
     * holding it see later reloads.
     */
    List<OcrWord> words = new ArrayList<>();

    /**
     * ML Kit variant: clears first, so an empty array leaves no words. Blocks are fetched with
     * get(i) for i from 0 to size-1, and a null at any key is skipped.
     */
    public void setWordsFromItems(SparseArray<MLText.Block> blocks) {
        words.clear();
        for (int i=0; i<blocks.size(); i++) {
            if(blocks.get(i)!=null) {
                List<MLText.TextLine> lines = blocks.get(i).getContents();
                for (int j=0; j<lines.size(); j++) {
                    if(lines.get(j)!=null) {
                        for (int k=0; k<lines.get(j).getContents().size(); k++) {
                            MLText.Word ele = lines.get(j).getContents().get(k);
                            Rect border = getAdjustedBorder(ele.getBorder());
                            String word = cleanWord(ele.getStringValue());
                            // Length is checked after cleaning, so "a," or "3x" (one letter left)
                            // is dropped, while "it's" becomes "its" and is kept.
                            if (word.length() > 1) {
                                OcrWord ocrWord = new OcrWord(word.toLowerCase(), "", border);
                                words.add(ocrWord);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * HiAI variant: unlike the other overload, a null or empty list returns before clearing, so
     * the previous words stay in place. Elements whose corner points cannot form a rectangle are
     * skipped.
     */
    public void setWordsFromItems(List<TextBlock> blocks) {
        if (blocks == null || blocks.size()==0) {
            return;
        }

        Gson gson = new Gson();
        Log.i(TAG, gson.toJson(blocks));

        words.clear();
        for (int i=0; i<blocks.size(); i++) {
            if(blocks.get(i)!=null) {
                List<TextLine> lines = blocks.get(i).getTextLines();
                if (lines != null) {
                    for (int j=0; j<lines.size(); j++) {
                        if(lines.get(j)!=null && lines.get(j).getElements()!=null) {
                            for (int k=0; k<lines.get(j).getElements().size(); k++) {
                                TextElement ele = lines.get(j).getElements().get(k);
                                Rect border = getBorderFromCornerPoints(ele.getCornerPoints());
                                if (border != null) {
                                    border = getAdjustedBorder(border);
                                    String word = cleanWord(ele.getValue());
                                    if (word.length() > 1) {
                                        OcrWord ocrWord = new OcrWord(word.toLowerCase(), "", border);
                                        words.add(ocrWord);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan in list order, so where boxes overlap the earliest-added word wins; returns null
     * when the point hits no word.
     */
    public OcrWord getWordAtPosition(int x, int y) {
        for(int i=0; i<words.size(); i++) {
            if(MathUtils.pointInsideRect(words.get(i).getBounds(),x ,y ))
                return words.get(i);
        }
        return null;
    }

    public List<OcrWord> getWords() {
        return words;
    }

    public String[] getWordsArray() {
        String[] array = new String[words.size()];
        for(int i=0; i<words.size(); i++) {
            array[i] = words.get(i).getWord();
        }
        return array;
    }

    private String cleanWord(String word) {
        if(word==null)return "";
        word = word.replaceAll("[^a-zA-Z]", "");
        return word;
    }

    /**
     * Takes corner 0 as left/top and corner 2 as right/bottom, so points must run around the box
     * from the top-left; (10,5),(60,5),(60,25),(10,25) give Rect(10,5,60,25). A null array or one
     * with fewer than four points gives null.
     */
    private Rect getBorderFromCornerPoints(Point[] points) {
        if(points!=null && points.length>=4) {
            int y0 = points[0].y;
            int x0 = points[0].x;
            int y2 = points[2].y;
            int x2 = points[2].x;

            return new Rect(x0, y0, x2, y2);
        }
        return null;
    }

    private Rect getAdjustedBorder(Rect border) {
        return border;
    }
}
