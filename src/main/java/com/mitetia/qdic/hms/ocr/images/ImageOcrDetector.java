/*
 * Wraps the HiAI text detector: initialize connects the vision service and reports the connection
 * through a callback, scanImage runs detection on a bitmap and reports a Text result, and destroy
 * releases the service. The connection should be up before scanImage is used. Every callback call
 * passes an exception slot first and a result second.
 */
package com.mitetia.qdic.hms.ocr.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextConfiguration;
import com.mitetia.qdic.ImageOcrActivity;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import org.json.JSONObject;

public class ImageOcrDetector {
    static final String TAG = ImageOcrActivity.class.getSimpleName();
    Context mContext;

    TextDetector mDetector;

    public ImageOcrDetector(Context context) {
        mContext = context;
        mDetector = new TextDetector(context);
    }

    /**
     * The callback receives (null, true) on connect and (new Exception(), false) on disconnect; a
     * null callback only gets the log lines.
     */
    public void initialize(ITaskCompleted callback) {
        VisionBase.init(mContext, new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                if(callback!=null) {
                    callback.onCompleted(null, true);
                }
                Log.i(TAG, "onServiceConnect ");
            }

            @Override
            public void onServiceDisconnect() {
                if(callback!=null) {
                    callback.onCompleted(new Exception(), false);
                }
                Log.i(TAG, "onServiceDisconnect");
            }
        });
    }

    /**
     * Runs on the calling thread, so detect blocks it until recognition returns. A null bitmap, or
     * any exception from configuration, detection or conversion, is reported as (exception, null)
     * instead of being thrown.
     */
    public void scanImage(Bitmap bitmap, ITaskCompleted callback) {
        try {
            if(bitmap==null){
                if(callback!=null) {
                    callback.onCompleted(new Exception(), null);
                }
                return;
            }

            Frame frame = new Frame();
            frame.setBitmap(bitmap);
            TextConfiguration textConfiguration = new TextConfiguration();
            textConfiguration.setEngineType(196611);
            textConfiguration.setLevel(0);
            mDetector.setTextConfiguration(textConfiguration);
            JSONObject jsonObject = mDetector.detect(frame, null);
            Text text = mDetector.convertResult(jsonObject);

            if(callback!=null) {
                callback.onCompleted(null, text);
            }
        }catch (Exception e){
            if(callback!=null) {
                callback.onCompleted(e, null);
            }
        }
    }

    public void destroy() {
        VisionBase.destroy();
    }
}
