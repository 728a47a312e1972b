package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextConfiguration;
import com.huawei.hiai.vision.visionkit.text.TextElement;
import com.huawei.hiai.vision.visionkit.text.TextLine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

/**
 * Stand-in for Huawei HiAI's text detector, which runs on Huawei devices only: the frame's
 * picture goes to Debian's tesseract. detect answers JSON, {"blocks": [{"lines": [{"words":
 * [{"text", "left", "top", "right", "bottom"}]}]}]}, and convertResult turns it into a Text.
 */
public class TextDetector {
    private TextConfiguration configuration;

    public TextDetector(Context context) {
    }

    /**
     * The configuration is kept but nothing here reads it, so no setting changes what detect
     * returns, unlike HiAI, where it configures detection.
     */
    public void setTextConfiguration(TextConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Reads the frame on the calling thread; the callback is not used. */
    public JSONObject detect(Frame frame, Object callback) throws IOException, JSONException {
        JSONArray blocks = new JSONArray();
        for (List<List<Tesseract.Word>> block : Tesseract.read(frame.getBitmap())) {
            JSONArray lines = new JSONArray();
            for (List<Tesseract.Word> line : block) {
                JSONArray words = new JSONArray();
                for (Tesseract.Word word : line) {
                    words.put(new JSONObject().put("text", word.text).put("left", word.box.left)
                            .put("top", word.box.top).put("right", word.box.right).put("bottom", word.box.bottom));
                }
                lines.put(new JSONObject().put("words", words));
            }
            blocks.put(new JSONObject().put("lines", lines));
        }
        return new JSONObject().put("blocks", blocks);
    }

    public Text convertResult(JSONObject result) throws JSONException {
        List<TextBlock> blocks = new ArrayList<>();
        JSONArray jsonBlocks = result.getJSONArray("blocks");
        for (int b = 0; b < jsonBlocks.length(); b++) {
            List<TextLine> lines = new ArrayList<>();
            JSONArray jsonLines = jsonBlocks.getJSONObject(b).getJSONArray("lines");
            for (int l = 0; l < jsonLines.length(); l++) {
                List<TextElement> elements = new ArrayList<>();
                JSONArray words = jsonLines.getJSONObject(l).getJSONArray("words");
                for (int w = 0; w < words.length(); w++) {
                    JSONObject word = words.getJSONObject(w);
                    Rect box = new Rect(word.getInt("left"), word.getInt("top"), word.getInt("right"), word.getInt("bottom"));
                    // Each word's corner points here are always those of an upright rectangle,
                    // from top-left clockwise, built from tesseract's box.
                    elements.add(new TextElement(word.getString("text"), new Point[]{
                            new Point(box.left, box.top), new Point(box.right, box.top),
                            new Point(box.right, box.bottom), new Point(box.left, box.bottom)}));
                }
                lines.add(new TextLine(elements));
            }
            blocks.add(new TextBlock(lines));
        }
        return new Text(blocks);
    }
}
