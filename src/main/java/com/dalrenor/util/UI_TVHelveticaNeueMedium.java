/*
 * TextView whose text uses the medium-weight TrueType font from the app assets. Each of the three
 * constructors applies it after the superclass constructor, so views built in code or inflated
 * from XML render the same way.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * Class regarding HelveticaNeue-Medium textview
 * 
 * */
public class UI_TVHelveticaNeueMedium extends TextView {

  public UI_TVHelveticaNeueMedium(Context context) {
    super(context);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue-Medium.ttf");
    setTypeface(type);
  }

  public UI_TVHelveticaNeueMedium(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue-Medium.ttf");
    setTypeface(type);
  }

  /**
   * This form is used by XML inflation; the asset font replaces any typeface set by attributes.
   */
  public UI_TVHelveticaNeueMedium(Context context, AttributeSet attrs) {
    super(context, attrs);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue-Medium.ttf");
    setTypeface(type);
  }
  
  
}
