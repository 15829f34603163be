package com.alritra.gamesdk.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alritra.gamesdk.api.SDKWrapper;

public class DialogFactory {

    /** Shows the message with one "确定" button over the current activity (main thread). */
    public static AlertDialog createOneButtonDialog(String msg, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(SDKWrapper.getInstance().getAct())
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .create();
        dialog.show();
        return dialog;
    }
}
