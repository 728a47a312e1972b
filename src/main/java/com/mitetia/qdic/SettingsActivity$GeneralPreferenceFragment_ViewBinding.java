/*
 * Fills the preference fragment's mAdBannerContainer with the LinearLayout found in the given
 * source view, and clears it again on unbind. The fragment's onCreateView binds its inflated
 * layout before it adds the ad banner, so the container is set by then; a second unbind throws
 * IllegalStateException.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity$GeneralPreferenceFragment_ViewBinding implements Unbinder {
  private SettingsActivity.GeneralPreferenceFragment target;

  public SettingsActivity$GeneralPreferenceFragment_ViewBinding(
      SettingsActivity.GeneralPreferenceFragment target, View source) {
    this.target = target;

    target.mAdBannerContainer = Utils.findRequiredViewAsType(source, R.id.activity_settings_ad_banner_container, "field 'mAdBannerContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsActivity.GeneralPreferenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdBannerContainer = null;
  }
}
