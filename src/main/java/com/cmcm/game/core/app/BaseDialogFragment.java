/*
 * A minimal dialog host: show takes the activity from a FragmentManager, calls onCreate, then asks
 * the subclass for the Dialog and shows it.
 */
package com.cmcm.game.core.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A dialog shown over the activity of a FragmentManager; the subclass builds it in
 * onCreateDialog.
 */
public abstract class BaseDialogFragment {
    private Bundle arguments;
    /**
     * Applied in show, so calling setCancelable after show does not change a dialog already shown.
     */
    private boolean cancelable = true;
    private Activity activity;
    private Dialog dialog;

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    public void show(FragmentManager manager, String tag) {
        // getActivity returns null until show has run.
        this.activity = manager.activity;
        // No state is ever restored, so onCreate and onCreateDialog always get null.
        onCreate(null);
        // A subclass that returns null causes a NullPointerException on the next line.
        dialog = onCreateDialog(null);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
