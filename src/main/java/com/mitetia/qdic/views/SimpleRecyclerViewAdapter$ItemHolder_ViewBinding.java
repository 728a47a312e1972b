/*
 * Fills the view fields of a SimpleRecyclerViewAdapter row holder from its inflated row, and
 * empties them again on unbind. ItemHolder's constructor starts the lookup through
 * ButterKnife.bind, so the fields are set before any bind call reaches setText, setIcon or
 * setSelected.
 */
package com.mitetia.qdic.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class SimpleRecyclerViewAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SimpleRecyclerViewAdapter.ItemHolder target;

  public SimpleRecyclerViewAdapter$ItemHolder_ViewBinding(SimpleRecyclerViewAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from the row or the
    // view has another type.
    target.item = Utils.findRequiredViewAsType(source, R.id.recyclerview_simple_item, "field 'item'", LinearLayout.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.recyclerview_simple_item_image, "field 'itemIcon'", ImageView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.recyclerview_simple_item_text, "field 'itemText'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleRecyclerViewAdapter.ItemHolder target = this.target;
    // Unbinding twice throws, since the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
    target.itemIcon = null;
    target.itemText = null;
  }
}
