/*
 * Single-method callback interface whose onLoadMore takes no arguments, returns nothing.
 */
package com.dalrenor.impl;

public interface OnLoadMoreListener {
	void onLoadMore();
}
