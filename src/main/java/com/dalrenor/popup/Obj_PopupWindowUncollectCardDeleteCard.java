/*
 * Shows a full-screen popup where a member enters a comment and sends a delete request for one
 * merchant. Building the popup shows it at once and wires the close and confirm buttons. Confirm
 * hides the keyboard and checks the comment length. It then builds the request URL from the stored
 * member IDN, the merchant IDN and the comment, and sends it with AQuery behind a loading dialog.
 * The JSON reply decides which dialog appears; on success, Ok dismisses the popup and then fires
 * the optional OnDeleteCallback. The Chinese-counting and space-collapsing helpers make up a
 * separate, word-based comment check.
 */
package com.dalrenor.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import org.json.JSONObject;

public class Obj_PopupWindowUncollectCardDeleteCard extends PopupWindow {

    private Context context;
    private View popupView;
    private AQuery aq;
    /**
     * Read only when the success dialog's Ok is pressed, so it can be registered after
     * construction; when it is null, no notification is sent.
     */
    private OnDeleteCallback cb;

    public Obj_PopupWindowUncollectCardDeleteCard(final Context context, View _view, String MerchantName, final String MerchantIDN) {
        super(_view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        this.context = context;
        this.popupView = _view;
        this.setFocusable(true);
        // A non-null background lets the focusable popup react to touches outside it and to the
        // back key by dismissing itself.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.AppTheme_Popup);
        this.setClippingEnabled(false);

        // The popup is shown before the buttons are wired; the listeners attach to views already
        // inside popupView, so clicks work once construction returns.
        this.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        aq = new AQuery(context);

        UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView tv_1 = (TextView) popupView.findViewById(R.id.tv_1);
        tv_1.setText(context.getString(R.string.text_byUncollect));

        final EditText et_comment = (EditText) popupView.findViewById(R.id.et_comment);
        UI_TVHelveticaNeue btn_confirmDelete = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_confirmDelete);
        btn_confirmDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden first so that the loading or message dialog that follows
                // is not covered by it.
                Util.hideKeyboard(context, view);

                // The request is sent only when the trimmed comment has at least 19 characters;
                // shorter or blank input shows the feedback-length message instead.
                if (checkEtCharacterMoreThan20(et_comment)) {
                    MemberProfile memberInfo = new MemberProfile(context);

                    String editValue = "";
                    if (et_comment.getText().toString().trim().isEmpty()) {
                        editValue = "-";
                    }
                    else {
                        editValue = et_comment.getText().toString();
                    }

                    // The member IDN comes from the locally stored profile, and the merchant IDN
                    // is the value captured by the constructor.
                    String url = SolleBexAPI.getUncollectcard_Del(
                            memberInfo.getIDN(), MerchantIDN, editValue);

                    // The Util loading dialog stays up while the request runs; html is null when
                    // the request fails, and then status.getError() is shown.
                    aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String html, AjaxStatus status) {
                            Log.v("ffoo", "ffoo==>>" + url);
                            Log.v("ffoo", "ffoo==>>" + html);
                            if (html != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(html);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");

                                    // Only code "0" is success; any other code shows the server's
                                    // msg. A body that is not JSON shows the try-again message.
                                    if (code.equalsIgnoreCase("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(context.getString(R.string.app_name));
                                        builder.setMessage("" + msg);
                                        // Not cancelable, so only Ok closes it, and that click
                                        // both dismisses the popup and fires the callback.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Dismissing first means the listener runs with the
                                                // popup already closed.
                                                dismiss();

                                                if (cb != null) {
                                                    cb.onDeleteCallback();
                                                }
                                            }
                                        });
                                        builder.show();

                                    } else {
                                        Util.showCustomMessageDialog(context, context.getString(R.string.app_name), msg);
                                    }
                                } catch (Exception e) {
                                    Util.showTryAgaintDialog(context);
                                }
                            } else {
                                Util.showCustomMessageDialog(context, context.getString(R.string.app_name), status.getError());
                            }
                        }
                    });
                } else {
                    Util.showCustomMessageDialog(context, context.getString(R.string.app_name), context.getString(R.string.text_feedBackMustOver20));
                }
            }
        });
    }

    /**
     * Counts characters, not words, in the trimmed text, so "  abc  " counts 3; 18 characters
     * gives false and 19 gives true.
     */
    private boolean checkEtCharacterMoreThan20(EditText et_comment) {
        boolean chkWord = false;
        if (!et_comment.getText().toString().trim().isEmpty()) {

            if (et_comment.getText().toString().trim().length() >= 19) {
                chkWord = true;
            }
        }
        return chkWord;
    }
    /**
     * Returns how many chars pass isChinese; null or blank input returns 0 without scanning.
     */
    private int containsChineseCounter(String str) {
        int counter = 0;
        if (str == null || "".equals(str.trim())) {
            return counter;
        }
        for (int i = 0; i < str.length(); i++) {
            char a = str.charAt(i);
            if (isChinese(a)) {
                counter++;
            }
        }
        return counter;
    }
    /**
     * Uses the same scan as containsChineseCounter but returns true at the first matching char.
     */
    private boolean containsChinese(String str) {
        int counter = 0;
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char a = str.charAt(i);
            if (isChinese(a)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Tests the char's numeric value against a fixed inclusive range.
     */
    private boolean isChinese(char a) {
        int v = (int) a;
        return (v >= 19968 && v <= 171941);
    }
    /**
     * Collapses repeated spaces, then splits on single spaces. 19 or more tokens pass outright;
     * fewer tokens pass only if their total of isChinese chars exceeds 19. For example, 3 tokens
     * with 20 such chars pass, and with 19 they fail. Any exception leaves the result false.
     */
    private boolean checkEtWordMoreThan20(EditText et) {
        boolean chkWord = false;
        if (!et.getText().toString().trim().isEmpty()) {

            String forCheckEditString = et.getText().toString().trim();

            String newString = getCheckedString(forCheckEditString, 0);

            try {

                String[] strings = newString.split(" ");

                if (strings.length < 19) {
                    int stringCount = 0;
                    for (int i = 0; i < strings.length; i++) {
                        stringCount += containsChineseCounter(strings[i]);
                    }
                    if (stringCount > 19) {
                        chkWord = true;
                    }
                } else {
                    chkWord = true;
                }

            } catch (Exception e) {

            }
        }
        return chkWord;
    }
    // Collapses runs of consecutive spaces into a single space
    private String getCheckedString(String str, int index) {
        // Moves one index per call; when two spaces meet, the space at index is removed and the
        // same index is retried, so longer runs shrink one space at a time. Example "a  b": index
        // 1 and index 2 are spaces, so the string becomes "a b"; the retry at index 1 stops
        // because index 2 is now the last char. Callers pass trimmed, non-empty text, and the
        // recursion depth grows with the string's length.
        if (index != (str.length() - 1)) {
            if (String.valueOf(str.charAt(index)).equals(" ")) {
                if ((index + 1) < (str.length() - 1)) {
                    if (String.valueOf(str.charAt(index + 1)).equals(" ")) {
                        str = str.substring(0, index) + str.substring(index + 1);
                        str = getCheckedString(str, index);
                    } else {
                        str = getCheckedString(str, index + 1);
                    }
                }
            } else {
                str = getCheckedString(str, index + 1);
            }
        }
        return str;
    }

    public void setOnDeleteCallBackListener(OnDeleteCallback cb) {
        this.cb = cb;
    }

    /**
     * Notified after a successful delete, once the user confirms the result dialog.
     */
    public interface OnDeleteCallback {
        void onDeleteCallback();
    }

}
