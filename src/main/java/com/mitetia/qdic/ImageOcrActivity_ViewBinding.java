/*
 * Butter Knife view binding for ImageOcrActivity. The constructor finds five required views by ID
 * and writes them into the activity's fields. It also routes clicks on the translation-details
 * button to onTranslationDetailsClick. unbind reverses this and can run once per binding.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

public class ImageOcrActivity_ViewBinding implements Unbinder {
  private ImageOcrActivity target;

  private View translationDetailsView;

  public ImageOcrActivity_ViewBinding(ImageOcrActivity target) {
    // Uses the window's decor view as the root for the ID lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ImageOcrActivity_ViewBinding(final ImageOcrActivity target, View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.activity_image_ocr_image, "field 'mImage'", PhotoView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.activity_image_ocr_hint, "field 'mHint'", LinearLayout.class);
    target.mTranslationLayer = Utils.findRequiredViewAsType(source, R.id.activity_image_ocr_translation_layer, "field 'mTranslationLayer'", LinearLayout.class);
    target.mTranslationWord = Utils.findRequiredViewAsType(source, R.id.activity_image_ocr_translation_word, "field 'mTranslationWord'", TextView.class);
    target.mTranslationResult = Utils.findRequiredViewAsType(source, R.id.activity_image_ocr_translation_result, "field 'mTranslationResult'", TextView.class);
    // The button is held only so unbind can detach its listener; it is not assigned to an activity
    // field.
    view = Utils.findRequiredView(source, R.id.activity_image_ocr_translation_details, "method 'onTranslationDetailsClick'");
    translationDetailsView = view;
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so one tap
    // triggers the details action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTranslationDetailsClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ImageOcrActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mHint = null;
    target.mTranslationLayer = null;
    target.mTranslationWord = null;
    target.mTranslationResult = null;

    translationDetailsView.setOnClickListener(null);
    translationDetailsView = null;
  }
}
