/*
 * TextView whose text uses a TrueType font from the app assets, applied in each of the three
 * constructors after the superclass constructor. Unlike the other font views, it also overrides
 * isSelected to return true regardless of the actual selection state.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * Class regarding HelveticaNeue textview
 * 
 * */
public class UI_TVHelveticaNeue extends TextView {
	// Always reported as selected, so marquee text keeps scrolling
	@Override
	public boolean isSelected() {
		return true;
	}

  public UI_TVHelveticaNeue(Context context) {
    super(context);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }

  public UI_TVHelveticaNeue(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }

  /**
   * This form is used by XML inflation; the typeface set here overrides any from attributes, while
   * marquee settings from XML stay in effect.
   */
  public UI_TVHelveticaNeue(Context context, AttributeSet attrs) {
    super(context, attrs);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }
  
  
}
