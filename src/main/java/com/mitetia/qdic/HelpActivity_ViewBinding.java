/*
 * Binds the help screen's web view, progress bar and message container to activity fields and
 * sends clicks on the reload button to onUpdateClick. unbind clears those fields and removes the
 * listener, and it throws if called a second time.
 */
package com.mitetia.qdic;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  private View reloadClickView;

  public HelpActivity_ViewBinding(HelpActivity target) {
    // The decor view is the lookup root, so this works only after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_help_webview, "field 'mWebView'", WebView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.activity_help_progress, "field 'mProgress'", ProgressBar.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.activity_help_message, "field 'mMessage'", LinearLayout.class);
    // The reload view gets no field; this reference exists only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.activity_help_reload, "method 'onUpdateClick'");
    reloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUpdateClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgress = null;
    target.mMessage = null;

    reloadClickView.setOnClickListener(null);
    reloadClickView = null;
  }
}
