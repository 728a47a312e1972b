/*
 * Binds MarketingActivity's mProgress field to the ProgressBar with id activity_help_progress,
 * found in the window's decor view unless a source view is passed in. unbind clears that field,
 * and calling it a second time throws IllegalStateException.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MarketingActivity_ViewBinding implements Unbinder {
  private MarketingActivity target;

  public MarketingActivity_ViewBinding(MarketingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MarketingActivity_ViewBinding(MarketingActivity target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.activity_help_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MarketingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
  }
}
