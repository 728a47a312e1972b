/*
 * Binds four views of a HistoryFragment by resource id when it is constructed, and nulls them
 * again on unbind. Each lookup is required, so a view that is missing or has the wrong type makes
 * the constructor fail, and the quoted field name appears in the message. unbind may run only
 * once: it clears target before the fields, so a second call hits the null check and throws
 * IllegalStateException.
 */
package com.mitetia.qdic.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

import eu.davidea.fastscroller.FastScroller;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.fragment_history_recyclerview, "field 'mRecycler'", RecyclerView.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fragment_history_fast_scroller, "field 'mFastScroller'", FastScroller.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_history_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyMessage = Utils.findRequiredViewAsType(source, R.id.fragment_history_empty_message, "field 'mEmptyMessage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mFastScroller = null;
    target.mProgressBar = null;
    target.mEmptyMessage = null;
  }
}
