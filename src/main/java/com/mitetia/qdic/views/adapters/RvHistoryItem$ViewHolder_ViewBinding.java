/*
 * Connects a history row's ViewHolder to its views: the constructor finds the text view and the
 * delete button in the row layout, stores them in the holder's fields and sends their taps to the
 * holder's onClick and onDeleteClick. unbind reverses every step. The two View fields keep the
 * clicked views, so the listeners can still be removed after the holder's fields are cleared. A
 * binding can be undone once; a second unbind throws.
 */
package com.mitetia.qdic.views.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class RvHistoryItem$ViewHolder_ViewBinding implements Unbinder {
   private RvHistoryItem.ViewHolder target;
   private View mTextClickView;
   private View mDeleteClickView;

   public RvHistoryItem$ViewHolder_ViewBinding(RvHistoryItem.ViewHolder target, View source) {
      this.target = target;
      // findRequiredView throws if the id is absent from the row layout, and the description
      // string names the field and method in that error.
      View view = Utils.findRequiredView(source, R.id.fragment_history_recyclerview_item_text, "field 'mText' and method 'onClick'");
      target.mText = Utils.castView(view, R.id.fragment_history_recyclerview_item_text, "field 'mText'", TextView.class);
      this.mTextClickView = view;
      // The debouncing listener ignores a second tap that arrives before the first has been
      // handled, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.fragment_history_recyclerview_item_delete, "field 'mDelete' and method 'onDeleteClick'");
      target.mDelete = Utils.castView(view, R.id.fragment_history_recyclerview_item_delete, "field 'mDelete'", ImageButton.class);
      this.mDeleteClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onDeleteClick(p0);
         }
      });
   }

   @Override
   public void unbind() {
      // Reading target into a local first lets the null check catch a second unbind before
      // anything is touched.
      RvHistoryItem.ViewHolder holder = this.target;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         holder.mText = null;
         holder.mDelete = null;
         // The stored view is used here because holder.mText was already set to null above.
         this.mTextClickView.setOnClickListener(null);
         this.mTextClickView = null;
         this.mDeleteClickView.setOnClickListener(null);
         this.mDeleteClickView = null;
      }
   }
}
