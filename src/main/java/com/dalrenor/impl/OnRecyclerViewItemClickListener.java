/*
 * Callback receiving a clicked View together with its item as Object.
 */
package com.dalrenor.impl;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
	public void onItemClick(View view, Object item);
}
