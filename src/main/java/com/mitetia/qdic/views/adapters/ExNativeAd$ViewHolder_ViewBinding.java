/*
 * Binds the view holder's ad container field to the view with id activity_ad_native_container,
 * throwing if that view is missing; unbind clears the field once, and a second unbind throws
 * IllegalStateException.
 */
package com.mitetia.qdic.views.adapters;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class ExNativeAd$ViewHolder_ViewBinding implements Unbinder {
  private ExNativeAd.ViewHolder target;

  public ExNativeAd$ViewHolder_ViewBinding(ExNativeAd.ViewHolder target, View source) {
    this.target = target;

    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.activity_ad_native_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ExNativeAd.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
  }
}
