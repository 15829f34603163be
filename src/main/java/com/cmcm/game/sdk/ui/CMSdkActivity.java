package com.cmcm.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The activity that hosts the SDK's pages.
 */
public class CMSdkActivity extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, CMSdkActivity.class);
    }
}
