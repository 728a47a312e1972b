/*
 * Shows a live back-camera preview, runs on-device text recognition on each frame, and draws
 * yellow boxes with dictionary translations over the recognized words on a transparent overlay
 * surface. On the first resume it builds the paints, the text analyzer and the lens engine. Each
 * resume then registers a surface callback that starts, rebuilds or releases the engine as the
 * preview surface changes. Each analyzer result passes through OcrDetectorProcessor: the shared
 * OcrWordsProcessor stores the words, up to MAX_WORDS of them are translated from the local Realm
 * dictionary, and the overlay is redrawn. Tapping the overlay looks up the word under the finger
 * and shows its translation in a panel, whose details button posts a sticky event and closes the
 * screen.
 */
package com.mitetia.qdic;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.hms.mlsdk.common.LensEngine;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;
import com.mitetia.qdic.Helpers.NlpUtils;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.core.database.TRealmTranslate;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.events.ETranslationHandler;
import com.mitetia.qdic.hms.ocr.OcrWord;
import com.mitetia.qdic.hms.ocr.OcrWordsProcessor;

import io.realm.Realm;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoOcrActivity extends BaseActivity {

    static final String TAG = VideoOcrActivity.class.getSimpleName();

    @BindView(R.id.activity_text_ocr_camera_surface)
    SurfaceView mCameraSurface;
    @BindView(R.id.activity_text_ocr_overlay_surface)
    SurfaceView mOverlaySurface;
    @BindView(R.id.activity_text_ocr_container)
    FrameLayout mContainer;
    @BindView(R.id.activity_text_ocr_hint)
    LinearLayout mHint;
    @BindView(R.id.activity_text_ocr_translation_layer)
    LinearLayout mTranslationLayer;
    @BindView(R.id.activity_text_ocr_translation_word)
    TextView mTranslationWord;
    @BindView(R.id.activity_text_ocr_translation_result)
    TextView mTranslationResult;

    /**
     * Both are created in initialize and replaced whenever surfaceChanged calls it again; a null
     * mLensEngine means initialize has not run yet.
     */
    MLTextAnalyzer mAnalyzer;
    LensEngine mLensEngine;
    /**
     * Shared by the analyzer callback, which fills it each frame, and the touch listener, which
     * looks up tapped positions among the words it last stored.
     */
    OcrWordsProcessor mProcessor = new OcrWordsProcessor();

    Paint mBorderStyle;
    Paint mTextStyle;
    Paint mHintBG;
    Paint mHintTextStyle;

    int mHintX = 0;
    int mHintY = 0;
    int mHintHeight = 0;
    int mHintTextSizeInPx;
    int mTextSizeInPx;
    int mTextMarginInPx;
    /**
     * With more detected words than this, no dictionary lookup is done and drawBorders shows a
     * hint strip instead; at or below it, every word is looked up on each frame.
     */
    final int MAX_WORDS = 6; // max words at screen to translate

    /**
     * Last tapped word; the details button acts only when this is set and carries a non-empty
     * translation.
     */
    OcrWord mCurrentWord;
    /** The preview surface's callback, added again at each resume in place of the last one */
    SurfaceHolder.Callback mSurfaceCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_ocr);

        ButterKnife.bind(this);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        // initialize runs only on the first resume; later resumes reuse the engine, which
        // surfaceChanged may already have rebuilt.
        if (mLensEngine == null) {
            this.initialize();
        }
        this.initializeSurface();
        super.onResume();
    }

    void initialize() {
        mHintX = Utils.dpToPixel(this, 8);
        mHintY = Utils.dpToPixel(this, 8);
        mHintHeight = Utils.dpToPixel(this, 32);
        mHintTextSizeInPx = Utils.dpToPixel(this, 12);
        mTextSizeInPx = Utils.dpToPixel(this, 16);
        mTextMarginInPx = Utils.dpToPixel(this, 0);

        mHintBG = new Paint();
        mHintBG.setColor(Color.WHITE);
        mHintBG.setAlpha(160);
        mHintBG.setStyle(Paint.Style.FILL);

        mHintTextStyle = new Paint();
        mHintTextStyle.setColor(Color.BLACK);
        mHintTextStyle.setTextSize(mHintTextSizeInPx);

        mBorderStyle = new Paint();
        mBorderStyle.setColor(Color.YELLOW);
        mBorderStyle.setStrokeWidth(2.0f);
        mBorderStyle.setStyle(Paint.Style.STROKE);

        mTextStyle = new Paint();
        mTextStyle.setColor(Color.WHITE);
        mTextStyle.setTextSize(mTextSizeInPx);
        // The black shadow keeps white translation text readable over bright parts of the camera
        // image.
        mTextStyle.setShadowLayer(5f, 5f, 5f, Color.BLACK);

        // The analyzer hands each frame's text blocks to OcrDetectorProcessor.transactResult, so
        // all overlay drawing is driven by analyzer results.
        mAnalyzer = new MLTextAnalyzer.Factory(this).create();
        mAnalyzer.setTransactor(new OcrDetectorProcessor());

        LensEngine.Creator lensEngineCreator = new LensEngine.Creator(this, mAnalyzer)
                .setLensType(LensEngine.BACK_LENS)
                .enableAutomaticFocus(true)
                .applyFps(20.0f)
                .enableAutomaticFocus(true);

        // In portrait orientation the display width and height are passed swapped.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            lensEngineCreator.applyDisplayDimension(getDisplayMetrics().heightPixels, getDisplayMetrics().widthPixels);
        }
        else
        {
            lensEngineCreator.applyDisplayDimension(getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
        }

        mLensEngine = lensEngineCreator.create();
        // The translation panel starts detached; showClickedWordTranslation attaches it again
        // after the first non-empty lookup.
        mContainer.removeView(mTranslationLayer);
    }

    void initializeSurface() {
        // Removing the previous callback keeps repeated resumes from stacking callbacks that would
        // each run or release the same engine.
        if (mSurfaceCallback != null) mCameraSurface.getHolder().removeCallback(mSurfaceCallback);
        mSurfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                runLensEngine(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                // The engine is closed and released, the analyzer stopped, and everything is
                // rebuilt so the display dimensions match the new surface size or orientation.
                // This also detaches the translation panel.
                mLensEngine.close();
                releaseLensEngine();
                try {
                    mAnalyzer.stop();
                } catch (IOException e) {
                    Log.e(TAG, "Stop failed: " + e.getMessage());
                }

                initialize();
                runLensEngine(surfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Only the engine is released here; the analyzer is stopped in surfaceChanged and
                // onDestroy.
                releaseLensEngine();
            }
        };
        mCameraSurface.getHolder().addCallback(mSurfaceCallback);

    mOverlaySurface.setOnTouchListener(new View.OnTouchListener() {

        @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the first touch of a gesture triggers a lookup; returning true keeps the
                // rest of the gesture on this view.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A null result makes showClickedWordTranslation clear mCurrentWord, so the
                    // details button stops acting.
                    OcrWord word = mProcessor.getWordAtPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                    showClickedWordTranslation(word);
                }

                return true;
            }
        });

        // Putting the overlay above the camera surface with translucent pixels lets the preview
        // show through wherever draw clears the canvas.
        mOverlaySurface.setZOrderOnTop(true);
        mOverlaySurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    void runLensEngine(SurfaceHolder surfaceHolder) {
        try {
            // An IOException from starting the preview is logged and not rethrown.
            mLensEngine.run(surfaceHolder);
        } catch (IOException e) {
            Log.e(TAG, "Surface view failed: " + e.getMessage());
        }
    }

    void releaseLensEngine() {
        mLensEngine.release();
    }

    public class OcrDetectorProcessor implements MLAnalyzer.MLTransactor<MLText.Block> {
        @Override
        public void destroy() {

        }

        @Override
        public void transactResult(MLAnalyzer.Result<MLText.Block> results) {
            processItems(results.getAnalyseList());
        }

        void processItems(SparseArray<MLText.Block> items) {
            mProcessor.setWordsFromItems(items);

            List<OcrWord> words = mProcessor.getWords();
            // Translations are written onto the word objects themselves, which is where drawWords
            // later reads them.
            this.translateWordsIfPossible(words);
            this.draw(mProcessor.getWords());
        }

        void translateWordsIfPossible(List<OcrWord> words) {
            // For example, seven detected words skip the lookup entirely and leave each word's
            // translation as setWordsFromItems set it.
            if (words.size() > MAX_WORDS) return;

            // A repository on the default Realm is opened on every frame and closed at the end of
            // this method.
            TRealmTranslate repository = new TRealmTranslate(Realm.getDefaultInstance());

            List<Word> translations = repository.translateMany(mProcessor.getWordsArray());
            for (int i = 0; i < words.size(); i++) {
                for (int t = 0; t < translations.size(); t++) {
                    // Words are matched to results by exact text equality, and the first
                    // translation of a match is used; words without a match are left untouched
                    // here.
                    if (words.get(i).getWord().equals(translations.get(t).getText())) {
                        words.get(i).setTranslation(translations.get(t).getTranslations().get(0).getWord().getText());
                    }
                }
            }
            repository.close();
        }

        void drawTextCentered(Canvas canvas, String text, int x, int y, Paint textStyle) {
            // The text is shifted left by half its measured width, and the baseline is shifted by
            // half of descent plus ascent, which is negative. For example, ascent -12 and descent
            // 3 turn y = 16 into (int)(20.5) = 20, so the glyphs straddle y.
            canvas.drawText(
                    text,
                    x - (int) (textStyle.measureText(text) / 2.0f),
                    (int) (y - ((textStyle.descent() + textStyle.ascent()) / 2)),
                    textStyle);
        }

        void drawBorders(Canvas canvas, List<OcrWord> words) {
            // The hint strip spans the full canvas width and mHintHeight from the top, with the
            // message centered in it; borders are still drawn for every word.
            if (words.size() > MAX_WORDS)
            {
                Rect hintBounds = new Rect(0, 0, canvas.getWidth(), mHintHeight);
                String message = getString(R.string.activity_ocr_many_words);
                canvas.drawRect(hintBounds, mHintBG);
                drawTextCentered(canvas, message, hintBounds.width() / 2, hintBounds.height() / 2, mHintTextStyle);
            }

            for (int i = 0; i < words.size(); i++) {
                canvas.drawRect(words.get(i).getBounds(), mBorderStyle);
            }
        }

        void drawWords(Canvas canvas, List<OcrWord> words) {
            for (int i = 0; i < words.size(); i++)
            {
                OcrWord word = words.get(i);
                // Translations one character long or shorter are skipped, so empty and
                // single-letter results draw nothing.
                if (word.getTranslation() != null && word.getTranslation().length() > 1) {
                    int x = word.getBounds().left;
                    // The baseline sits one text size plus the margin below the box's bottom, so
                    // the translation appears under the word, aligned with its left edge.
                    int y = word.getBounds().bottom + mTextSizeInPx + mTextMarginInPx;

                    canvas.drawText(
                            word.getTranslation(),
                            x,
                            y,
                            mTextStyle);
                }
            }
        }

        /**
         * Draw the detection result onto the Canvas.
         *
         * @param words Detected words.
         */
        void draw(List<OcrWord> words) {
            // Results that arrive while the overlay view or its holder is missing are dropped.
            if (mOverlaySurface == null || mOverlaySurface.getHolder() == null) return;

            Canvas canvas = null;

            try {
                // lockCanvas returns null when the surface is not ready; then nothing is drawn and
                // nothing is unlocked.
                canvas = mOverlaySurface.getHolder().lockCanvas();

                if (canvas != null) {
                    synchronized (mOverlaySurface.getHolder()) {
                        // Clearing in CLEAR mode erases the previous frame's boxes and text, so an
                        // empty result leaves the overlay fully transparent.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        if (words.size() > 0) {
                            this.drawBorders(canvas, words);
                            this.drawWords(canvas, words);
                        }

                        mOverlaySurface.postInvalidate();
                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            } finally {
                // The canvas is posted even after a drawing exception, so a locked surface is
                // always unlocked.
                if (canvas != null) {
                    mOverlaySurface.getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * A null word clears mCurrentWord; otherwise the lookup and the panel update run on the UI
     * thread.
     */
    void showClickedWordTranslation(OcrWord word) {
        if (word == null) {
            mCurrentWord = null;
            return;
        }


        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TRealmTranslate repository = new TRealmTranslate(Realm.getDefaultInstance());
                String translation = repository.getFirstTranslation(word.getWord());
                repository.close();

                // The word's translation and mCurrentWord are set even when the lookup is empty,
                // but the panel is only filled and shown for a non-empty result.
                word.setTranslation(translation);
                mCurrentWord = word;

                if (translation != null && translation.length() > 0)
                {
                    mTranslationWord.setText(NlpUtils.capitalizeString(word.getWord()));
                    mTranslationResult.setText(translation);

                    // Looking the panel up in the container tells whether it is attached, so it is
                    // added only while detached.
                    if (mContainer.findViewById(R.id.activity_text_ocr_translation_layer) == null)
                    {
                        mTranslationLayer.setVisibility(View.VISIBLE);
                        mContainer.addView(mTranslationLayer);
                    }
                }
            }
        });
    }

    @OnClick(R.id.activity_text_ocr_translation_details)
    public void onTranslationDetailsClick(View view) {
        if (mCurrentWord != null && mCurrentWord.getTranslation() != null && mCurrentWord.getTranslation().length() > 0) {
            // A sticky post keeps the event for a subscriber that registers after this activity
            // has finished.
            EventBus.getDefault().postSticky(new ETranslationHandler(mCurrentWord.getWord(), true));
            finish();
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before any onResume ran initialize.
        if (mAnalyzer != null) {
            try {
                mAnalyzer.stop();
            } catch (IOException e) {
                Log.e(TAG, "Stop failed: " + e.getMessage());
            }
        }

        if (mLensEngine != null) {
            mLensEngine.release();
        }
    }
}
