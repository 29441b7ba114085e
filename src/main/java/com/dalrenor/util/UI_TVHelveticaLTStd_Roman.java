/*
 * TextView whose text uses an OpenType font from the app assets. Each of the three constructors
 * first runs the superclass constructor and then calls setTypeface with the loaded asset. This
 * keeps the font the same for code-built and XML-inflated views.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * Class regarding HelveticaLTStd-Roman TextView
 * 
 * */
public class UI_TVHelveticaLTStd_Roman extends TextView {

  public UI_TVHelveticaLTStd_Roman(Context context) {
    super(context);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaLTStd-Roman.otf");
    setTypeface(type);
  }

  public UI_TVHelveticaLTStd_Roman(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaLTStd-Roman.otf");
    setTypeface(type);
  }

  /**
   * This form is used by XML inflation; the asset font replaces any typeface the XML attributes
   * set.
   */
  public UI_TVHelveticaLTStd_Roman(Context context, AttributeSet attrs) {
    super(context, attrs);
    Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaLTStd-Roman.otf");
    setTypeface(type);
  }
  
  
}
