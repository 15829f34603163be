/*
 * Builds the login chooser at run time from the login types ThirdSDKManager has registered, one
 * button per type in the order it returns them. A click either hands the login to
 * LoginManager.thirdLogin or, for single-player play, answers code 2 at once.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.login.LoginManager;

/**
 * The SDK's login entry: one button per registered login type (by its label), and single-player
 * play when allowed (code 2); back answers -1. A picked type's SDK takes the login over.
 */
public class AlriTraPreLoginAct extends Activity {
    /**
     * Boolean intent extra; when it is absent the single-player button is hidden.
     */
    public static final String SINGLE_ENABLE = "singleEnable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("请选择登录方式");
        layout.addView(title);
        for (final String type : ThirdSDKManager.getIns().getAllLoginTypes()) {
            String label = ThirdSDKManager.getIns().getSDKLabel(type);
            // A type with a label shows as label plus "登录" (label "微信" gives "微信登录"); a type
            // without one shows its raw name and no suffix.
            addButton(layout, label == null ? type : label + "登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When thirdLogin returns false the chooser stays open, so the player can pick
                    // another type.
                    if (LoginManager.getInstance().thirdLogin(AlriTraPreLoginAct.this, type)) {
                        finish();
                    }
                }
            });
        }
        if (getIntent().getBooleanExtra(SINGLE_ENABLE, false)) {
            addButton(layout, "单机游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Answers 2 and closes without any server login.
                    SDKCallBacks.getIns().loginCallback(2, "");
                    finish();
                }
            });
        }
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    @Override
    public void onBackPressed() {
        SDKCallBacks.getIns().loginCallback(-1, "");
        super.onBackPressed();
    }
}
