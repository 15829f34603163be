package com.cmcm.game.core.internal;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a page waits for a reply.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Back cannot dismiss it; whoever shows it must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
