/*
 * Builds the bind form in code and drives two server calls from it. "获取验证码" asks the server to
 * text a code to the number typed in. "绑定手机" hands the number, the code and the stored token to
 * LoginManager.serverLogin. Both buttons build their request through account(), which reads the
 * uid extra, the kept account and the field text again on each click. The activity closes as soon
 * as the bind starts and does not wait for the server's answer.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Binds a mobile number to the account (extra UID) with the SMS code the game server sends: the
 * bind answers the login listeners (0 with the login answer, 1 failure); back answers -1.
 */
public class AlriTraBindAct extends Activity {
    /**
     * Intent extra key for the account's uid; account() reads it again on every click.
     */
    public static final String UID = "uid";

    /**
     * Kept as fields so the click handlers read whatever text is in them at click time.
     */
    private EditText mobile;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mobile = new EditText(this);
        mobile.setHint("请输入手机号");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(mobile);
        code = new EditText(this);
        code.setHint("请输入验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(code);
        Button send = new Button(this);
        send.setText("获取验证码");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        layout.addView(send);
        Button bind = new Button(this);
        bind.setText("绑定手机");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // account() returns a new Bundle on each call, so the SMS code added here never
                // ends up in a later sendCode request.
                Bundle params = account();
                params.putString("smsCode", code.getText().toString());
                // finish() runs right after the request starts, so the form is gone before the
                // server answers; the outcome is left to serverLogin.
                LoginManager.getInstance().serverLogin("open/v4/user/bindMobile", params, null);
                finish();
            }
        });
        layout.addView(bind);
        setContentView(layout);
    }

    /** The account and the number typed in, as the game server asks for them. */
    private Bundle account() {
        // The same uid selects both the userId sent and the locally kept account whose token goes
        // with it.
        String uid = getIntent().getStringExtra(UID);
        LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperById(uid);
        Bundle params = new Bundle();
        params.putString("userId", uid);
        // With no account kept for this uid, an empty token is sent rather than the request being
        // stopped.
        params.putString("token", wrapper == null ? "" : wrapper.getToken());
        params.putString("mobile", mobile.getText().toString());
        return params;
    }

    private void sendCode() {
        Bundle params = account();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        // The server's info text is toasted whether it reports success or failure; a network error
        // goes to SDKWrapper's handler and shows no toast here.
        ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v4/user/getSmsCode", params, true)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKWrapper.getInstance().handledNetworkError(e);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        SDKToast.Toast(new ApiResult().parse(json).getInfo());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Answers -1 before super closes the activity, so the login listeners hear of the cancel
        // even though no request was made.
        SDKCallBacks.getIns().loginCallback(-1, "");
        super.onBackPressed();
    }
}
