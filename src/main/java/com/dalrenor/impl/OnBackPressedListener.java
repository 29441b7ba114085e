/*
 * Single-method callback interface whose doBack takes no arguments, returns nothing.
 */
package com.dalrenor.impl;

public interface OnBackPressedListener {
	void doBack();
}
