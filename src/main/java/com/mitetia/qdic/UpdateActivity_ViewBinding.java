/*
 * Wires UpdateActivity to its layout. The title and details text fields are filled from views
 * found in the source view. The update and cancel views get click listeners that forward to
 * onUpdateClick and onCancelClick. Both clickable views are kept in fields so that unbind can
 * detach their listeners; a second unbind throws IllegalStateException.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateActivity_ViewBinding implements Unbinder {
  private UpdateActivity target;

  private View mUpdateView;

  private View mCancelView;

  public UpdateActivity_ViewBinding(UpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.activity_update_title, "field 'mTitleText'", TextView.class);
    target.mDetailsText = Utils.findRequiredViewAsType(source, R.id.activity_update_details, "field 'mDetailsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_update_update, "method 'onUpdateClick'");
    mUpdateView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just delivered,
    // so a quick double tap runs onUpdateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpdateClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_update_cancel, "method 'onCancelClick'");
    mCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mDetailsText = null;

    // The listeners capture the activity, so they are removed here; otherwise the views would keep
    // the activity reachable after unbind.
    mUpdateView.setOnClickListener(null);
    mUpdateView = null;
    mCancelView.setOnClickListener(null);
    mCancelView = null;
  }
}
