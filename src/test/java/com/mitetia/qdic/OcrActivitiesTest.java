/*
 * Drives the two OCR screens under Robolectric with native rendering, so the pictures built by
 * picture() are real pixels that the recognizer reads. Each test writes a picture file and hands
 * its path to the activity: a still image gets it through an intent extra, the camera screen
 * through the lens.image system property. The test then uses TestHost.waitFor to run the main
 * looper until recognition shows in the views or in the processor's word list. Finally it taps a
 * word's bounds and checks the translation panel against the dictionary.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitetia.qdic.Helpers.GalleryHelper;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.hms.ocr.OcrWord;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The pictures are drawn for real, so tesseract reads them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrActivitiesTest {

    /**
     * Copies the dictionary in before each test, so every translation checked below has data to
     * come from.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** A white picture with lines of black text. */
    private static String picture(String... lines) throws IOException {
        // Height grows by 110 px per line: two lines give an 800 x 340 picture, and no lines give
        // a blank 800 x 120 one, which the no-text test relies on.
        Bitmap bitmap = Bitmap.createBitmap(800, 120 + 110 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        // Baselines start at y = 140 and step by 110, 60 px from the left edge, so two 72 px lines
        // sit at 140 and 250, each in its own band.
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 60, 140 + 110 * i, paint);
        // The activities take a file path, so the bitmap is saved as a lossless PNG in a temporary
        // file.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static OcrWord find(Iterable<OcrWord> words, String text) {
        // An exact, case-sensitive match where the first hit wins; a miss fails the test and names
        // the word that was not read.
        for (OcrWord word : words) if (word.getWord().equals(text)) return word;
        throw new AssertionError(text + " not read");
    }

    private static void touch(View view, float x, float y) {
        // A tap: down and up at the same timestamp and the same view coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void anImagesWordsAreBoxedTranslatedAndOpenedInTheTranslateTab() throws IOException {
        Intent intent = new Intent(App.getInstance(), ImageOcrActivity.class)
                .putExtra(ImageOcrActivity.FIELDS_IMAGE_PATH, picture("book lion", "eat"));
        ImageOcrActivity activity = Robolectric.buildActivity(ImageOcrActivity.class, intent).setup().get();
        View hint = activity.findViewById(R.id.activity_image_ocr_hint);
        // The hint turning visible is taken as the sign that recognition has finished and the
        // words are in mProcessor.
        TestHost.waitFor(() -> hint.getVisibility() == View.VISIBLE);

        OcrWord lion = find(activity.mProcessor.getWords(), "lion");
        find(activity.mProcessor.getWords(), "book");
        Rect box = lion.getBounds();
        // the yellow box around the word is drawn into the white of the picture
        int edge = activity.mImageBitmap.getPixel(box.left, box.centerY());
        // Full red and green with blue under 200 reads as yellow; white would fail the blue check,
        // and black the red and green ones.
        assertEquals(255, Color.red(edge));
        assertEquals(255, Color.green(edge));
        assertTrue(Color.blue(edge) < 200);

        // Word bounds are in bitmap pixels; mapping them through the ImageView's matrix gives view
        // coordinates, so the tap lands on the word however the image is scaled.
        float[] point = {box.centerX(), box.centerY()};
        activity.mImage.getImageMatrix().mapPoints(point);
        touch(activity.mImage, point[0], point[1]);
        TestHost.waitFor(() -> activity.findViewById(R.id.activity_image_ocr_translation_layer).getVisibility() == View.VISIBLE);
        // The panel shows the word capitalized, while history and the translate field checked
        // below keep it in lower case.
        assertEquals("Lion", ((TextView) activity.findViewById(R.id.activity_image_ocr_translation_word)).getText().toString());
        assertEquals("أسد", ((TextView) activity.findViewById(R.id.activity_image_ocr_translation_result)).getText().toString());

        TestHost.click(activity.findViewById(R.id.activity_image_ocr_translation_details));
        // Opening the details ends the OCR screen, and the word travels on to the main screen.
        assertTrue(activity.isFinishing());
        // Marking the first run done makes MainActivity start as a later run, as
        // TestHost.startMainActivity does.
        App.getInstance().getConfig().setFirstRun(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the word is in history before reading the translate tab's text field.
        TestHost.waitFor(() -> new TRealmHistory(Realm.getDefaultInstance()).exists("lion"));
        assertEquals("lion", ((EditText) main.findViewById(R.id.fragment_translate_text)).getText().toString());
    }

    @Test
    public void anImageWithoutTextIsNotSupported() throws IOException {
        Intent intent = new Intent(App.getInstance(), ImageOcrActivity.class)
                .putExtra(ImageOcrActivity.FIELDS_IMAGE_PATH, picture());
        ImageOcrActivity activity = Robolectric.buildActivity(ImageOcrActivity.class, intent).setup().get();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.activity_image_ocr_not_supported), message.getText().toString());
        // Pressing the dialog's positive button is what closes the screen.
        TestHost.click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCameraTranslatesTheWordsItSeesAndATappedOne() throws IOException {
        // Set before the activity is built, so the picture path is in place when the camera screen
        // comes up.
        System.setProperty("lens.image", picture("book lion", "eat"));
        ActivityController<VideoOcrActivity> controller = Robolectric.buildActivity(VideoOcrActivity.class).setup();
        VideoOcrActivity activity = controller.get();
        // The host creates the preview surface
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.mCameraSurface).getFakeSurfaceHolder();
        // Robolectric's fake holder never reports a surface by itself, so surfaceCreated is fired
        // by hand on every registered callback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);

        // Three words plus the lion translation show that both recognition and the lookup have
        // gone through.
        TestHost.waitFor(() -> activity.mProcessor.getWords().size() >= 3
                && "أسد".equals(find(activity.mProcessor.getWords(), "lion").getTranslation()));
        assertEquals("كتاب", find(activity.mProcessor.getWords(), "book").getTranslation());
        assertEquals("أكل", find(activity.mProcessor.getWords(), "eat").getTranslation());

        Rect box = find(activity.mProcessor.getWords(), "book").getBounds();
        long now = SystemClock.uptimeMillis();
        // Unlike the still-image case, the box centre is used as it is, so here word bounds are
        // taken in the overlay's own coordinates; only a down event is sent.
        activity.mOverlaySurface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        // The translation layer is polled until it exists, rather than checked for visibility.
        TestHost.waitFor(() -> activity.findViewById(R.id.activity_text_ocr_translation_layer) != null);
        assertEquals("Book", ((TextView) activity.findViewById(R.id.activity_text_ocr_translation_word)).getText().toString());
        assertEquals("كتاب", ((TextView) activity.findViewById(R.id.activity_text_ocr_translation_result)).getText().toString());

        // back from another screen, the preview has one callback
        controller.pause().resume();
        // A pause and resume must not register the surface callback a second time.
        assertEquals(1, holder.getCallbacks().size());
        // Runs the rest of the lifecycle so the camera screen is torn down before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void theGalleryOffersThePhotosOnTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryHelper.openGallery(activity);
        // openGallery starts the picker for a result, so the intent is read back from the shadow's
        // queue of started activities.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }
}
