/*
 * Plugs a third-party channel into the game center's login, pay, lifecycle and destroy interfaces
 * by forwarding calls to the singleton returned by Liebao.getInstance(). onApplicationCreate must
 * run first: it fetches and initialises that singleton, then registers this object with LifeSDKs
 * without a name and with the login, pay and destroy managers under "liebao". After that, login,
 * switchLogin, pay and onActivityResult pass their data straight to the singleton, and
 * onActivityCreate hands it the activity. Pause, resume, activity destroy and exit do nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.Liebao;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

public class LiebaoSDK extends SDKPayImpl implements SDKLogin, SDKDestroy, SDKLife {

    /**
     * Null until onApplicationCreate assigns it, and the forwarding methods use it without a null
     * check, so none of them may be called before that method.
     */
    private Liebao liebao;
    private String sdkName = "liebao";

    @Override
    public void onActivityDestroy(Activity act) {

    }

    @Override
    public void exit(LoginEventData.Login... logins) {

    }

    @Override
    public void onActivityResult(final GameEventData.ActivityResult result) {

        liebao.onActivityResult(result);
    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void login(final LoginEventData.Login login) {

        liebao.login(login.context);
    }

    @Override
    public void switchLogin(final LoginEventData.Login login) {

        liebao.switchLogin(login.context);
    }

    /**
     * 支付功能
     */
    @Override
    public void pay(final PayEventData.PayData payData) {

        liebao.pay(payData);
    }

    @Override
    public void onActivityCreate(final Activity act) {

        liebao.set_act(act);

    }

    @Override
    public void onApplicationCreate(final Application app) {

        liebao = Liebao.getInstance();
        liebao.init(app);

        LifeSDKs.get().regist(this);
        LoginSDKs.get().regist(sdkName, this);
        PaySDKs.get().regist(sdkName, this);
        DestroySDKs.get().regist(sdkName, this);
    }
}
