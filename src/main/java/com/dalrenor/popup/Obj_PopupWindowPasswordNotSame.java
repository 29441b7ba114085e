/*
 * Shows a full-screen, focusable popup with a caller-supplied message in tv_1 and a close button
 * that dismisses it. The constructor displays the window immediately, so constructing the popup is
 * the only call needed.
 */
package com.dalrenor.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;

public class Obj_PopupWindowPasswordNotSame extends PopupWindow{
    private Context context;
    private View popupView;

    public Obj_PopupWindowPasswordNotSame(Context context, View popupView, String message) {
        super(popupView, -1, -1);
        this.context = context;
        this.popupView = popupView;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AppTheme_PopupOverlay);
        // The window is shown before tv_1 is filled. Both act on the same popupView, so the text
        // appears in the visible popup.
        showAtLocation(popupView, Gravity.CENTER, 0, 0);
        UI_TVHelveticaNeue tv_1 = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_1);
        tv_1.setText(message);
        UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView)popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
