/*
 * Button whose text uses a font file bundled in the app assets. Each of the three constructors
 * calls the matching superclass constructor and then applies the typeface with
 * Typeface.createFromAsset, so the font is set however the view is created.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 
 * Class regarding HelveticaNeue button
 * 
 * */
public class UI_BtnHelveticaNeue extends Button {


  public UI_BtnHelveticaNeue(Context context) {
    super(context);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }

  public UI_BtnHelveticaNeue(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }

  /**
   * This two-argument form is the one the framework calls when inflating the button from an XML
   * layout.
   */
  public UI_BtnHelveticaNeue(Context context, AttributeSet attrs) {
    super(context, attrs);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
    setTypeface(type);
  }
  
  
}
