/*
 * Single-method callback interface taking no arguments and returning nothing.
 */
package com.dalrenor.impl;

public interface OnAnimationStoppedListener {
	public void AnimationStopped();
}
