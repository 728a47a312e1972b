/*
 * Loads an image named in the launching intent, detects its text, outlines each detected word on
 * the image, and shows a word's first stored translation when it is tapped. onCreate binds the
 * views, reads the path, sets up the action bar, then calls initialize. initialize starts the
 * detector, whose completion callback runs detectImageText. That method decodes and scales the
 * bitmap on a worker thread, scans it, and gives the text blocks to the words processor before
 * posting the drawing to the UI thread. Taps are mapped back to bitmap pixels and looked up in the
 * same processor. Any detector or scan failure ends in a dialog whose OK button finishes the
 * activity.
 */
package com.mitetia.qdic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.mitetia.qdic.Helpers.NlpUtils;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.core.database.TRealmTranslate;
import com.mitetia.qdic.events.ETranslationHandler;
import com.mitetia.qdic.hms.ocr.OcrWord;
import com.mitetia.qdic.hms.ocr.OcrWordsProcessor;
import com.mitetia.qdic.hms.ocr.images.ImageOcrDetector;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The Activity that scans text in an image and shows a translation upon clicking on a word.
 * The image is shown in a PhotoView to allow the user to pinch-to-zoom in/out the scanned image.
 */
public class ImageOcrActivity extends AppCompatActivity {
    static final String TAG = "ImageOcrActivity";

    @BindView(R.id.activity_image_ocr_image)
    PhotoView mImage;

    @BindView(R.id.activity_image_ocr_hint)
    LinearLayout mHint;

    @BindView(R.id.activity_image_ocr_translation_layer)
    LinearLayout mTranslationLayer;

    @BindView(R.id.activity_image_ocr_translation_word)
    TextView mTranslationWord;

    @BindView(R.id.activity_image_ocr_translation_result)
    TextView mTranslationResult;

    /**
     * Intent extra key holding the absolute path of the image to scan.
     */
    public static final String FIELDS_IMAGE_PATH = "IMAGE_PATH";

    String mImagePath;
    Context mContext;
    ImageOcrDetector mImageOcrDetector;
    OcrWordsProcessor mProcessor;
    /**
     * The last tapped word, including its looked-up translation; read by
     * onTranslationDetailsClick.
     */
    OcrWord mCurrentWord;
    Paint mBorderStyle;
    Paint mBorderShadowStyle;
    /**
     * Assigned on the scan thread and then drawn on the UI thread.
     */
    Bitmap mImageBitmap;
    /**
     * Bounding box the decoded image is scaled to fit before scanning.
     */
    int MAX_IMAGE_WIDTH = 1200;
    int MAX_IMAGE_HEIGHT = 960;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_ocr);

        // Must precede initialize, which attaches a listener to mImage.
        ButterKnife.bind(this);
        mContext = this;

        // The path must be read before initialize, because the detector callback launches the scan
        // that uses it.
        getIntentData();

        setupActionBar();

        initialize();
    }

    /**
     * Read data passed by parent intent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            mImagePath = intent.getStringExtra(FIELDS_IMAGE_PATH);
        }
    }


    private void initialize() {
        mBorderStyle = new Paint();
        mBorderStyle.setColor(Color.YELLOW);
        mBorderStyle.setStrokeWidth(1);
        mBorderStyle.setStyle(Paint.Style.STROKE);

        mBorderShadowStyle = new Paint();
        mBorderShadowStyle.setColor(Color.WHITE);
        mBorderShadowStyle.setStrokeWidth(1);
        mBorderShadowStyle.setStyle(Paint.Style.STROKE);

        mImageOcrDetector = new ImageOcrDetector(this);
        mProcessor = new OcrWordsProcessor();

        // Initialize the detector, then scan the image.
        mImageOcrDetector.initialize(new ITaskCompleted() {
            @Override
            public void onCompleted(Exception ex, Object results) {
                if(ex != null) {
                    showErrorMessage(getString(R.string.activity_image_ocr_not_supported), new ITaskCompleted() {
                        @Override
                        public void onCompleted(Exception ex, Object result) {
                            finish();
                        }
                    });
                    return;
                }
                detectImageText();
            }
        });

        // Handle image view click events.
        mImage.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // The image matrix maps bitmap pixels to view pixels, so its inverse maps the tap
                // back into bitmap coordinates. Those are the coordinates the words were detected
                // in. Example: at 2× zoom with no offset, a tap at (200, 100) maps to (100, 50).
                Matrix inverse = new Matrix(mImage.getImageMatrix());
                inverse.invert(inverse);
                float[] mapped = new float[] { x, y };
                inverse.mapPoints(mapped);
                int cordX = (int)mapped[0];
                int cordY = (int)mapped[1];
                OcrWord word = mProcessor.getWordAtPosition(cordX, cordY);
                if(word != null) {
                    showClickedWordTranslation(word);
                }
            }
        });
    }


    /**
     * Setup action bar buttons
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Utils.getString(this, R.string.activity_image_ocr_title));
        }
    }


    /**
     * The dialog cannot be cancelled, so the OK button, which passes (null, true) to the callback,
     * is the only way out.
     */
    private void showErrorMessage(String message, final ITaskCompleted callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setTitle(Utils.getString(this, R.string.activity_image_ocr_title))
                .setPositiveButton(Utils.getString(this, R.string.app_msg_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(callback != null)
                            callback.onCompleted(null, true);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Without a path, this returns silently: no scan runs and the image stays empty.
     */
    private void detectImageText() {
        // Check if image is selected.
        if (mImagePath == null)
            return;

        // Scan the image text on a background thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding and scaling run off the UI thread; the result may be null if the file
                // cannot be decoded.
                mImageBitmap = getImageFromPath(mImagePath);
                mImageOcrDetector.scanImage(mImageBitmap, new ITaskCompleted() {
                    @Override
                    public void onCompleted(Exception ex, Object results) {
                        boolean showError = true;
                        // showError stays true unless at least one block and at least one
                        // processed word exist. A non-null result still posts the drawing, so when
                        // no words were found the drawing and the error dialog are both posted.
                        if(results != null) {
                            Text text = (Text)results;
                            if (text != null) {
                                mProcessor.setWordsFromItems(text.getBlocks());
                                if (text.getBlocks().size() > 0 && mProcessor.getWords().size() > 0)
                                    showError = false;
                                // Views may only be touched on the UI thread, so both the drawing
                                // and the dialog are posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHint.setVisibility(View.VISIBLE);
                                        drawImageWithWords(mImageBitmap, mProcessor.getWords());
                                    }
                                });
                            }
                        }
                        if(showError) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(getString(R.string.activity_image_ocr_not_supported), new ITaskCompleted() {
                                        @Override
                                        public void onCompleted(Exception ex, Object result) {
                                            finish();
                                        }
                                    });
                                }
                            });

                        }
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Draw text image and the text bounds.
     * @param bitmap {@link Bitmap} image text containing the image.
     * @param words {@link List} A list of detected words on the image.
     */
    private void drawImageWithWords(Bitmap bitmap, List<OcrWord> words) {
        // The canvas draws into the bitmap itself, so the outlines become part of the image shown
        // and of its pixel coordinates. Each word gets its bounds in yellow plus the rectangle
        // from getExtended(1) in white.
        Canvas canvas = new Canvas(bitmap);
        if(words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                canvas.drawRect(words.get(i).getBounds(), mBorderStyle);
                canvas.drawRect(words.get(i).getExtended(1), mBorderShadowStyle);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        mImage.setImageBitmap(bitmap);
    }


    /**
     * Load image from file.
     * @param path {@link String} The absolute file path of the image.
     * @return {@link Bitmap}
     */
    private Bitmap getImageFromPath(String path) {
        if(path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return getScaledBitmap(bitmap, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
        }
        return null;
    }


    /**
     * Resize image to fit the desired width and height.
     * @param bitmap The image to be resized {@link Bitmap}
     * @return {@link Bitmap} The resized image.
     */
    private static Bitmap getScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Scales to fit inside the maximum box while keeping the aspect ratio, and also enlarges
        // small images. Example: 4000×3000 (ratio 1.33, not below the box ratio 1.25) gives
        // 1200×900. 3000×4000 (ratio 0.75) gives 720×960. 600×400 gives 1200×800.
        if(maxHeight > 0 && maxWidth > 0 && bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        }
        return bitmap;
    }


    /**
     * A null word only clears the current selection. Otherwise the lookup runs on the UI thread
     * against the default Realm. The word is stored as current even when no translation is found,
     * but the panel is shown only for a non-empty result.
     */
    void showClickedWordTranslation(OcrWord word) {
        if(word == null) {
            mCurrentWord = null;
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TRealmTranslate tRealmTranslate = new TRealmTranslate(Realm.getDefaultInstance());
                String result = tRealmTranslate.getFirstTranslation(word.getWord());
                word.setTranslation(result);
                mCurrentWord = word;

                if (result != null && result.length() > 0) {
                    mTranslationWord.setText(NlpUtils.capitalizeString(word.getWord()));
                    mTranslationResult.setText(result);
                    mTranslationLayer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Acts only when the current word has a non-empty translation. The sticky post keeps the event
     * for a subscriber that registers after this activity finishes.
     */
    @OnClick(R.id.activity_image_ocr_translation_details)
    public void onTranslationDetailsClick(View view) {
        if (mCurrentWord != null && mCurrentWord.getTranslation().length() > 0) {
            EventBus.getDefault().postSticky(new ETranslationHandler(mCurrentWord.getWord(), true));
            finish();
        }
    }


    /**
     * Up navigation closes the screen; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
