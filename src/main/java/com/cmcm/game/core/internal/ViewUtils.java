package com.cmcm.game.core.internal;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ViewUtils {
    public static void setPasswordVisible(final EditText editText, boolean visible) {
        if (editText != null) {
            int startSelection = editText.getSelectionStart();
            int endSelection = editText.getSelectionEnd();
            if (visible) {
                editText.setTransformationMethod(null);
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            editText.setSelection(startSelection, endSelection);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view;
        if (activity != null && (view = activity.getCurrentFocus()) != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService("input_method");
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @TargetApi(11)
    public static void enableLayoutTransition(ViewGroup viewGroup) {
        if (viewGroup != null && Build.VERSION.SDK_INT >= 11) {
            viewGroup.setLayoutTransition(new LayoutTransition());
        }
    }
}
