/*
 * Click callback that passes the clicked view, its list position and the item object.
 */
package com.mitetia.qdic.interfaces;

import android.view.View;

public interface IRecyclerViewEvent {
    public void onClick(View v, int position, Object selectedObj);
}
