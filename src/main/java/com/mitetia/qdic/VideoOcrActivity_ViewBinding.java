/*
 * Fills VideoOcrActivity's view fields from a view tree and wires the translation details button
 * to onTranslationDetailsClick; ButterKnife.bind(this) in onCreate creates this binding. Each
 * lookup is required, so a missing or wrongly typed view fails when binding rather than later.
 * unbind reverses every field assignment and the listener.
 */
package com.mitetia.qdic;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoOcrActivity_ViewBinding implements Unbinder {
  private VideoOcrActivity target;

  private View translationDetailsView;

  /**
   * Binding without a root view searches the activity's whole window, starting at its decor view.
   */
  public VideoOcrActivity_ViewBinding(VideoOcrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoOcrActivity_ViewBinding(final VideoOcrActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraSurface = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_camera_surface, "field 'mCameraSurface'", SurfaceView.class);
    target.mOverlaySurface = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_overlay_surface, "field 'mOverlaySurface'", SurfaceView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_container, "field 'mContainer'", FrameLayout.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_hint, "field 'mHint'", LinearLayout.class);
    target.mTranslationLayer = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_translation_layer, "field 'mTranslationLayer'", LinearLayout.class);
    target.mTranslationWord = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_translation_word, "field 'mTranslationWord'", TextView.class);
    target.mTranslationResult = Utils.findRequiredViewAsType(source, R.id.activity_text_ocr_translation_result, "field 'mTranslationResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_text_ocr_translation_details, "method 'onTranslationDetailsClick'");
    translationDetailsView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap should not run onTranslationDetailsClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTranslationDetailsClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoOcrActivity target = this.target;
    // A second call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraSurface = null;
    target.mOverlaySurface = null;
    target.mContainer = null;
    target.mHint = null;
    target.mTranslationLayer = null;
    target.mTranslationWord = null;
    target.mTranslationResult = null;

    // The listener is removed so the button no longer holds a reference to this binding and,
    // through it, to the activity.
    translationDetailsView.setOnClickListener(null);
    translationDetailsView = null;
  }
}
