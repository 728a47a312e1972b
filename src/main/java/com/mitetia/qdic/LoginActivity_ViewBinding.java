/*
 * Butter Knife view binding for LoginActivity. It assigns the main and progress layouts into the
 * activity and routes clicks on the login button to onHuaweiLoginClick through a debouncing
 * listener. unbind clears the fields and detaches the listener, and throws if called twice.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View huaweiLoginView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mMainLayer = Utils.findRequiredViewAsType(source, R.id.activity_login_main_layer, "field 'mMainLayer'", LinearLayout.class);
    target.mProgressLayer = Utils.findRequiredViewAsType(source, R.id.activity_login_progress_layer, "field 'mProgressLayer'", LinearLayout.class);
    // The button is kept only so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.activity_login_main_huawei_login, "method 'onHuaweiLoginClick'");
    huaweiLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHuaweiLoginClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayer = null;
    target.mProgressLayer = null;

    huaweiLoginView.setOnClickListener(null);
    huaweiLoginView = null;
  }
}
