/*
 * Static view helpers. They toggle password masking on an EditText while keeping the cursor, hide
 * the soft keyboard for an activity, and enable layout change animation where the platform
 * supports it.
 */
package com.cmcm.game.core.internal;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ViewUtils {
    public static void setPasswordVisible(final EditText editText, boolean visible) {
        if (editText != null) {
            // The selection is saved before the transformation method is swapped and restored
            // after, so the cursor or selected range stays where it was. A null transformation
            // shows the text in plain form.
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
        // The keyboard is hidden through the focused view's window token; with no activity or no
        // focused view nothing happens.
        if (activity != null && (view = activity.getCurrentFocus()) != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableLayoutTransition(ViewGroup viewGroup) {
        // LayoutTransition exists from Honeycomb on; older platforms and a null group are skipped.
        if (viewGroup != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewGroup.setLayoutTransition(new LayoutTransition());
        }
    }
}
