/*
 * EditText whose text uses a TrueType font from the app assets. Each of the three constructors
 * runs the superclass constructor and then sets this typeface, so the font applies whether the
 * view comes from code or XML.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 
 * Class regarding HelveticaNeue edit text
 * 
 * */
public class UI_ETHelveticaNeue extends EditText {

  public UI_ETHelveticaNeue(Context context) {
    super(context);
    Typeface type = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue.ttf");
    setTypeface(type);
  }

  public UI_ETHelveticaNeue(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }

  /**
   * This form is used by XML inflation; setting the typeface afterwards overrides any typeface
   * from the attributes.
   */
  public UI_ETHelveticaNeue(Context context, AttributeSet attrs) {
    super(context, attrs);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }
  
  
}
