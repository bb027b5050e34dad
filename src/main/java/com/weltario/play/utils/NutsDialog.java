/*
 * Shows a full-screen popup with a message and two buttons over a given root view, and reports the
 * user's choice to a NutsDialogCallback. show() builds a new PopupWindow each time, and
 * bindButtons fills in the texts, wires the buttons and displays the window. The callback must be
 * set before the dialog is dismissed or a button is pressed, because the dismiss listener and both
 * buttons call it directly. The cancelOnDismiss flag is reset to true on each show, which lets the
 * dismiss listener tell a button press apart from any other dismissal; only the latter reports
 * onCancel.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.support.ResourceUtil;

public class NutsDialog {

    private Context context;
    private View rootView;
    private View dialogView;
    private LayoutInflater inflater;
    /**
     * Every show() of this dialog replaces it, so the buttons and dismiss act on the window from
     * this dialog's latest show().
     */
    private PopupWindow popupWindow;
    private NutsDialogCallback callback;
    /**
     * True means the current dismissal was not started by a button; the button handlers clear it
     * before dismissing.
     */
    private boolean cancelOnDismiss = true;

    public NutsDialog(Context context) {
        this.context = context;
    }

    public void show(View rootView, String msg, String negativeStr, String positiveStr) {
        this.rootView = rootView;
        cancelOnDismiss = true;
        inflater = LayoutInflater.from(context);

        // The layout id is resolved by name at runtime through ResourceUtil.
        dialogView = inflater.inflate(ResourceUtil.getResourceId(context, "nuts_alertdialog", "layout"), null);
        // Returning false consumes no key event, so keys fall through to the default handling.
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // The trailing true makes the window focusable, and MATCH_PARENT on both axes makes it
        // cover the root window.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        //设置弹出窗体可触摸
        popupWindow.setTouchable(true);
        //设置可以获取焦点
        popupWindow.setFocusable(true);

        //设置弹出动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reached for any dismissal that a button click did not start, which the callback
                // sees as a cancel.
                if (cancelOnDismiss) {
                    callback.onCancel();
                }
            }
        });
        //设置触摸事件，不拦截
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        bindButtons(dialogView, msg, negativeStr, positiveStr);
    }

    public void setCallback(NutsDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Expects show() to have set popupWindow and rootView first, because this method ends by
     * displaying that window at rootView.
     */
    public void bindButtons(View layout, String msg, String negativeStr, String positiveStr) {
        TextView txtMsg = layout.findViewById(ResourceUtil.getResourceId(context, "txt_msg", "id"));
        txtMsg.setText(msg);

        Button btnNegativeChoice = layout.findViewById(ResourceUtil.getResourceId(context, "btn_neg", "id"));
        Button btnPositiveChoice = layout.findViewById(ResourceUtil.getResourceId(context, "btn_pos", "id"));

        btnNegativeChoice.setText(negativeStr);
        btnPositiveChoice.setText(positiveStr);

        btnNegativeChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before dismiss() so the dismiss listener does not also report onCancel
                // in addition to bind.
                cancelOnDismiss = false;
                popupWindow.dismiss();
                callback.bind();
            }
        });

        btnPositiveChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ordering as the negative button: clearing the flag first means only inGame
                // is reported.
                cancelOnDismiss = false;
                popupWindow.dismiss();
                callback.inGame();
            }
        });

        // Centres the popup, with no offset, in the window that holds rootView.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

}
