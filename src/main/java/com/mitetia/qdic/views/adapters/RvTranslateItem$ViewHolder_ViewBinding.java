/*
 * Connects a translation row's ViewHolder to its views. The text view is only looked up and cast,
 * while the TTS and copy buttons also get click listeners that call onTtsClick and onCopyClick.
 * unbind sets the three holder fields to null, removes the two click listeners and throws if
 * called a second time. The row's own click listener and the TTS long-click listener are set by
 * the holder itself and are not touched here.
 */
package com.mitetia.qdic.views.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class RvTranslateItem$ViewHolder_ViewBinding implements Unbinder {
   private RvTranslateItem.ViewHolder target;
   private View mTtsClickView;
   private View mCopyClickView;

   public RvTranslateItem$ViewHolder_ViewBinding(RvTranslateItem.ViewHolder target, View source) {
      this.target = target;
      // findRequiredViewAsType finds and casts in one step; the text view gets no listener here,
      // so it is not kept for unbind.
      target.mText = Utils.findRequiredViewAsType(source, R.id.recyclerview_translate_item_text, "field 'mText'", TextView.class);
      View view = Utils.findRequiredView(source, R.id.recyclerview_translate_item_tts, "field 'mTts' and method 'onTtsClick'");
      target.mTts = Utils.castView(view, R.id.recyclerview_translate_item_tts, "field 'mTts'", ImageButton.class);
      this.mTtsClickView = view;
      // Taps arriving before an earlier one is handled are dropped, so a double tap starts speech
      // once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onTtsClick(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.recyclerview_translate_item_copy, "field 'mCopy' and method 'onCopyClick'");
      target.mCopy = Utils.castView(view, R.id.recyclerview_translate_item_copy, "field 'mCopy'", ImageButton.class);
      this.mCopyClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onCopyClick(p0);
         }
      });
   }

   @Override
   public void unbind() {
      RvTranslateItem.ViewHolder holder = this.target;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first makes a second unbind hit the exception above.
         this.target = null;
         holder.mText = null;
         holder.mTts = null;
         holder.mCopy = null;
         // Only the click listeners set by this binding are removed; the holder's long-click
         // listener on the same button stays.
         this.mTtsClickView.setOnClickListener(null);
         this.mTtsClickView = null;
         this.mCopyClickView.setOnClickListener(null);
         this.mCopyClickView = null;
      }
   }
}
