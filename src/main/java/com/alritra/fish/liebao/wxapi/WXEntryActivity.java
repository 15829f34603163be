/*
 * Receives WeChat SDK callbacks for this package. Authorization responses go to a login or
 * user-info flow, and every other response type goes to share handling. On a successful
 * authorization it checks the returned state against the one CWeiXin holds, trades the code for an
 * access token over HTTP and saves the refresh token. It then either starts an SNS login with the
 * open id or fetches the profile and publishes it on the event bus. CWeiXin's authType and
 * mUserinfo decide whether failures go to the stored user-info callback or to the login failure
 * path.
 */
package com.alritra.fish.liebao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import rx.Subscriber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate with the app id from SDKWrapper; onNewIntent relies on it already being
     * set.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance()
                .getStringData("WXAPPID"), false);
        // handleIntent parses the launch intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery so later reads don't see the stale
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }


    /**
     * Maps the share result code to a toast and a log entry, then forwards the raw code to
     * SDKCallBacks whichever branch ran, and closes the activity.
     */
    public void onRespShare(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SDKToast.Toast("微信分享成功");
                SDKLog.i("微信分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SDKToast.Toast("微信分享取消");
                SDKLog.i("微信分享取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SDKToast.Toast("微信分享发送被拒绝");
                SDKLog.i("微信分享发送被拒绝");
                break;
            default:
                SDKToast.Toast("微信分享发送返回");
                SDKLog.i("微信分享发送返回");
                break;
        }
        SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
        finish();
    }

    /**
     * In the user-info case (see isGetUserInfo) non-OK codes go to the stored callback; for plain
     * login they go to LoginManager with code 2. The toast text picked here is shown only in the
     * login case.
     */
    public void onRespGetAuth(BaseResp resp) {
        SDKLog.i("onRespGetAuth errCode=" + resp.errCode);
        String result = null;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "授权成功！";
                onRspOk(resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消！";
                if(isGetUserInfo()){
                    SDKLog.i("getSnsUserInfo cancel");
                    getUserInfoCallback("用户取消");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "权限拒绝！";
                if (isGetUserInfo()){
                    SDKLog.i("getSnsUserInfo failed failed");
                    getUserInfoCallback("授权失败");
                }
                break;
            default:
                result = "未知错误！！";
                if(isGetUserInfo()){
                    SDKLog.i("getSnsUserInfo failed unknown");
                    getUserInfoCallback("授权失败");
                }
                break;
        }
        // In the user-info case the activity closes without a toast; for ERR_OK the token exchange
        // started in onRspOk carries on through its subscriber after finish.
        if(isGetUserInfo()){
            finish();
        }else{
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                LoginManager.getInstance().loginFailed(2, " 登陆失败");
           
            }
        	Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }



    /**
     * Reports code 1 with the message to the callback on CWeiXin's stored USERINFO; every caller
     * checks isGetUserInfo first, so mUserinfo is non-null here.
     */
    private void getUserInfoCallback(String msg){
        final GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
        userinfo.callback.callback(1,msg);
    }

    /**
     * True only when authType equals "getSnsUserInfo" and a USERINFO holder exists; this check
     * decides each branch between the profile callback and login reporting.
     */
    private boolean isGetUserInfo(){
        return "getSnsUserInfo".equals(CWeiXin.getInstance().authType) && CWeiXin.getInstance().mUserinfo != null;
    }

    /**
     * Rebuilds the generic response as a SendAuth.Resp through a Bundle so its state and code can
     * be read.
     */
    private void onRspOk(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        SendAuth.Resp sp = new SendAuth.Resp(bundle);
        SDKLog.i("类型是：" + sp.getType());
        // A state that doesn't match the pending one is logged as a repeated callback and dropped;
        // clearing it right after a match sends a second delivery of the same response into that
        // branch.
        if (sp.state.equals(CWeiXin.getInstance().getState())) {
            CWeiXin.getInstance().clearState();

            // OAuth2 code exchange parameters: app id, the secret from WXAPPKEY, the one-time code
            // and grant_type authorization_code.
            Bundle parameters = new Bundle();
            String wxId = SDKWrapper.getInstance().getStringData("WXAPPID");
            parameters.putString("appid", wxId);
            parameters.putString("secret", SDKWrapper.getInstance()
                    .getStringData("WXAPPKEY"));
            parameters.putString("code", sp.code);
            parameters.putString("grant_type", "authorization_code");

            ApiHelper.getInstance()
                    .get("https://api.weixin.qq.com/sns/oauth2/access_token",
                            parameters, false).subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            handleException(throwable);
                        }

                        @Override
                        public void onNext(JSONObject json) {
                            // optInt returns 0 when errcode is absent, so a success body without
                            // that field takes the success branch.
                            int errCode = json.optInt("errcode");
                            if (errCode != 0) {
                                String msg = json.optString("errmsg");
                                SDKLog.e("errcode:" + errCode + "    errmsg:"
                                        + msg);
                                if (isGetUserInfo()) {
                                    getUserInfoCallback(msg);
                                } else {
                                    SDKCallBacks.getIns().loginCallback(1, msg);
                                }
                            } else {
                                String openId = json.optString("openid");
                                String access_token = json
                                        .optString("access_token");
                                String refresh_token = json
                                        .optString("refresh_token");
                                // Saved before the branch so the token is kept whether login or
                                // profile fetch follows.
                                saveRefreshToken(refresh_token);
                                SDKLog.i("openId========>" + openId);
                                // The route is chosen by the state prefix here, not by authType. A
                                // state starting with "getSnsUserInfo" fetches the profile;
                                // anything else logs in with the id prefixed, e.g. open id abc
                                // becomes "wx:abc".
                                if(sp.state.startsWith("getSnsUserInfo")){
                                    getWeixinUserInfo(openId, access_token);
                                }else{
                                    SDKSnsLogin.getIns().snsLogin("wx:" + openId,
                                            access_token);
                                }
                            }
                        }
                    });
        } else {
            SDKLog.e("微信登录重复回调!");
        }
    }

    /**
     * Uses code 6 when SDKWrapper reports it handled the throwable as a network error, otherwise
     * 2. In the user-info case the code is unused and the throwable text goes to the callback
     * instead.
     */
    private void handleException(Throwable throwable) {
        // 6: network failure, 2: other failure
        int errCode = SDKWrapper.getInstance().handledNetworkError(throwable) ? 6
                : 2;
        if (isGetUserInfo()) {
            getUserInfoCallback(throwable.toString());
            return;
        }
        LoginManager.getInstance().loginFailed(
                errCode,
                "WeChat api called failed!\n" + throwable.toString());
    }

    /**
     * Second request, made with the open id and access token from the code exchange.
     */
    private void getWeixinUserInfo(String openId, String accessToken) {
        Bundle parameters = new Bundle();
        parameters.putString("openid", openId);
        parameters.putString("access_token", accessToken);
        ApiHelper.getInstance()
                .get("https://api.weixin.qq.com/sns/userinfo",
                        parameters, false).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                handleException(throwable);
            }

            @Override
            public void onNext(JSONObject json) {
                int errCode = json.optInt("errcode");
                if (errCode == 0) {
                    GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
                    // Without a pending holder a fresh USERINFO is filled, so the event still
                    // carries the profile.
                    if(userinfo == null){
                        userinfo = new GameUtilModel.USERINFO();
                    }
                    userinfo.platform = "weixin";
                    userinfo.name = json.optString("nickname");
                    userinfo.headurl = json.optString(
                            "headimgurl").replace("\\/", "/") + ".jpg";
                    // Computes |sex - 1|: 1 becomes "0", 2 becomes "1", and 0 or a missing field
                    // becomes "1".
                    userinfo.sex = String.valueOf(Math.abs(json
                            .optInt("sex") - 1));
                    EventBus.publish("NET_SET_USERINFO", userinfo);
                } else if (isGetUserInfo()) {
                    getUserInfoCallback(json.optString("errmsg"));
                }
            }
        });
    }

    /**
     * Writes to the package-named private preferences under "<clientId>_refresh_token", replacing
     * any earlier value; apply writes asynchronously.
     */
    private void saveRefreshToken(String token) {
        SharedPreferences sp = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        SDKLog.i("save refresh token:key:"
                + SDKWrapper.getInstance().getClientId()
                + "_refresh_token");
        sp.edit()
                .putString(
                        SDKWrapper.getInstance().getClientId()
                                + "_refresh_token", token)
                .apply();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is handled as authorization; every other type, including unknown ones, goes to
        // share handling.
        if (resp.getType() == 1) {
            SDKLog.i("授权！！");
            onRespGetAuth(resp);
        } else {
            onRespShare(resp);
        }
    }
}
