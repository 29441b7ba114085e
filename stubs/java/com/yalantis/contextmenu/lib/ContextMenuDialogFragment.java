// Stand-in for the Yalantis context-menu library's ContextMenuDialogFragment (not served here): a dialog at
// the top right listing the menu objects, each row its text and its icon at the action bar's height, the
// rows fading in one after another; a tap on a row tells the listener its position and closes the menu.
package com.yalantis.contextmenu.lib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

public class ContextMenuDialogFragment extends DialogFragment {

    private static final String KEY_PARAMS = "menu_params";
    private OnMenuItemClickListener itemClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PARAMS, menuParams);
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_TITLE, 0);
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private MenuParams params() {
        return (MenuParams) getArguments().getSerializable(KEY_PARAMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuParams params = params();
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < params.menuObjects.size(); i++) {
            MenuObject item = params.menuObjects.get(i);
            LinearLayout row = new LinearLayout(inflater.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            if (item.title != null) {
                TextView text = new TextView(inflater.getContext());
                if (item.textAppearanceStyle != 0) text.setTextAppearance(inflater.getContext(), item.textAppearanceStyle);
                text.setText(item.title);
                row.addView(text);
            }
            ImageView icon = new ImageView(inflater.getContext());
            icon.setImageResource(item.resource);
            row.addView(icon, new LinearLayout.LayoutParams(params.actionBarSize, params.actionBarSize));
            final int position = i;
            row.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onMenuItemClick(v, position);
                dismiss();
            });
            // Here the rows only fade in one after another. The library opens its menu with
            // rotating item animations instead.
            row.setAlpha(0);
            row.animate().alpha(1).setDuration(params.animationDuration).setStartDelay((long) i * params.animationDuration);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.actionBarSize));
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(params().closableOutside);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.END);
    }
}
