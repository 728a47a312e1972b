/*
 * Connects the intro screen's update list, progress layout, start layer and update text to
 * activity fields, and routes clicks on the start button to onStartClick. Each view is required: a
 * missing id or a wrong type throws during construction. unbind nulls the fields, detaches the
 * listener and refuses a second call.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View startClickView;

  public IntroActivity_ViewBinding(IntroActivity target) {
    // Looks views up under the window's decor view, so the layout must be inflated first.
    this(target, target.getWindow().getDecorView());
  }

  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    target.mContentUpdates = Utils.findRequiredViewAsType(source, R.id.activity_intro_updates, "field 'mContentUpdates'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_intro_progress, "field 'mProgressBar'", LinearLayout.class);
    target.mStartLayer = Utils.findRequiredViewAsType(source, R.id.activity_intro_updates_start_layer, "field 'mStartLayer'", FrameLayout.class);
    target.mUpdatesText = Utils.findRequiredViewAsType(source, R.id.activity_intro_updates_text, "field 'mUpdatesText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_intro_updates_start, "method 'onStartClick'");
    startClickView = view;
    // Debounced, so a rapid double tap on start reaches onStartClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    // Guards against unbinding twice; target is cleared before the fields, so a repeated call
    // stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentUpdates = null;
    target.mProgressBar = null;
    target.mStartLayer = null;
    target.mUpdatesText = null;

    startClickView.setOnClickListener(null);
    startClickView = null;
  }
}
