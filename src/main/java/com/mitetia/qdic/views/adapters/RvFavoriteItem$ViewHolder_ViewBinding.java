/*
 * Connects a favorites row's views to the fields of RvFavoriteItem.ViewHolder and routes their
 * clicks to its handler methods. Five views get click listeners. Both the header and the collapse
 * arrow call onHeaderClick, so either one toggles the row. The binding keeps those five views so
 * that unbind can detach their listeners after clearing the holder's fields; title and text are
 * only assigned and carry no listener.
 */
package com.mitetia.qdic.views.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class RvFavoriteItem$ViewHolder_ViewBinding implements Unbinder {
  private RvFavoriteItem.ViewHolder target;

  /**
   * These five views are kept only so that unbind can remove their listeners.
   */
  private View headerView;

  private View speakView;

  private View collapseView;

  private View contentsView;

  private View deleteView;

  /**
   * Runs on the UI thread, as its annotation requires; a missing id or wrong view type throws with
   * the field name in the message.
   */
  @UiThread
  public RvFavoriteItem$ViewHolder_ViewBinding(final RvFavoriteItem.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_favorites_recyclerview_item_header, "field 'bHeader' and method 'onHeaderClick'");
    target.bHeader = Utils.castView(view, R.id.fragment_favorites_recyclerview_item_header, "field 'bHeader'", LinearLayout.class);
    headerView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClick(p0);
      }
    });
    target.bTitle = Utils.findRequiredViewAsType(source, R.id.fragment_favorites_recyclerview_item_title, "field 'bTitle'", TextView.class);
    target.bText = Utils.findRequiredViewAsType(source, R.id.fragment_favorites_recyclerview_item_text, "field 'bText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_favorites_recyclerview_item_speak, "field 'bSpeak' and method 'onSpeakClick'");
    target.bSpeak = Utils.castView(view, R.id.fragment_favorites_recyclerview_item_speak, "field 'bSpeak'", ImageButton.class);
    speakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakClick(p0);
      }
    });
    // Same handler as the header, so tapping the arrow acts like tapping the title row.
    view = Utils.findRequiredView(source, R.id.fragment_favorites_recyclerview_item_collapse, "field 'bCollapse' and method 'onHeaderClick'");
    target.bCollapse = Utils.castView(view, R.id.fragment_favorites_recyclerview_item_collapse, "field 'bCollapse'", ImageButton.class);
    collapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_favorites_recyclerview_item_contents, "field 'bContents' and method 'onContentClick'");
    target.bContents = Utils.castView(view, R.id.fragment_favorites_recyclerview_item_contents, "field 'bContents'", LinearLayout.class);
    contentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_favorites_recyclerview_item_delete, "field 'bDelete' and method 'onDeleteClick'");
    target.bDelete = Utils.castView(view, R.id.fragment_favorites_recyclerview_item_delete, "field 'bDelete'", ImageButton.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RvFavoriteItem.ViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bHeader = null;
    target.bTitle = null;
    target.bText = null;
    target.bSpeak = null;
    target.bCollapse = null;
    target.bContents = null;
    target.bDelete = null;

    // The listeners capture the target, so they are detached along with the field references.
    headerView.setOnClickListener(null);
    headerView = null;
    speakView.setOnClickListener(null);
    speakView = null;
    collapseView.setOnClickListener(null);
    collapseView = null;
    contentsView.setOnClickListener(null);
    contentsView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
