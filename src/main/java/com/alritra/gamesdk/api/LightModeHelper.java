/*
 * Supplies the data that the lightweight-mode login screens need, mostly by delegating to the
 * login, local-data, user-source and third-party managers through one lazily created shared
 * instance. The only network call, getLoginConfig, sends a GET with the app id, package name and
 * client id taken from SDKWrapper. It reports the outcome through the callback when the response
 * or error arrives, not as a return value.
 */
package com.alritra.gamesdk.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.UserSourceHelper;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Subscriber;

public class LightModeHelper {

    public static LightModeHelper getInstance() {
        return LightModeHelperCreator.modeHelper;
    }

    /**
     *  获得轻量级模式的登陆配置
     */
    public void getLoginConfig(final SDKCallBack.LoginConfig callback) {
        // The path is appended straight to the configured server with no separator, so the server
        // string has to end with a slash to give a valid URL.
        String url= SDKWrapper.getInstance().getServer()+"open/v4/sdk/util/login/getLoginType";
        Bundle map = new Bundle();
        map.putString("appId", SDKWrapper.getInstance().getAppId());
        // The package name comes from SDKWrapper's current activity, so an activity must already
        // be set there.
        map.putString("packageName", SDKWrapper.getInstance().getAct().getPackageName());
        map.putString("clientId", SDKWrapper.getInstance().getClientId());
        ApiHelper.getInstance().get(url,map,true,0).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable throwable) {
                SDKLog.i(throwable.toString());
                SDKWrapper.getInstance().handledNetworkError(throwable);
                if (callback != null) {
                    // A failure reaches the callback with code 1 and the throwable's localized
                    // message, after SDKWrapper has been given the error.
                    callback.callback(1,throwable.getLocalizedMessage());
                }
            }
            //正常的回调处理
            @Override
            public void onNext(JSONObject jsonObject) {
                // A null response, or a null callback, produces no callback at all; otherwise the
                // parsed code and JSON are passed on unchanged.
                if (jsonObject!=null){
                    if (callback!=null){
                        ApiResult apiResult=new ApiResult().parse(jsonObject);

                        callback.callback(apiResult.getCode(),apiResult.getJson() );
                    }
                }
            }
        });
    }

    /**
     * 获得最后一次登陆的标示
     */
    public String getLastLoginType() {

        return LoginManager.getInstance().getLastLoginType();
    }

    /**
     * 获得第三方登陆类型的中文名称
     */
    public String getTypeName(String loginType) {
        return ThirdSDKManager.getIns().getSDKLabel(loginType);
    }

    /**
     * 获得sdk获得的原始数据
     */
    public String getLoginData() {

        return LocalDataManager.getIns().getLocalLoginData();
    }

    /**
     * 获得TyUid 对应的用户来源
     */
    public String getTyUidSource(String tyUid) {

        return UserSourceHelper.get(tyUid);
    }

    /**
     * 获得TyUid 对应的用户信息的默认显示点位情况
     */
    public boolean getTyUidDefaultVisibility(String tyUid){
        // Returns false when no local record exists for the id. Otherwise it is true if the record
        // has a non-empty phone number, or if UserSourceHelper marks the id visible; for example,
        // a stored user without a phone is visible only through UserSourceHelper.
        LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperById(tyUid);
        if (wrapper != null){
           return !TextUtils.isEmpty(wrapper.getPhone())
                   || UserSourceHelper.visible(tyUid);
        }
        return false;
    }

    /**
     * Holder class: its instance is built on the first getInstance() call.
     */
    private static final class LightModeHelperCreator {
        private static final LightModeHelper modeHelper = new LightModeHelper();
    }
}
