/*
 * Receives WeChat SDK callbacks for OAuth authorization and for sharing, and routes each response
 * by its type. A successful authorization is checked against the state stored in CWeiXin. Its code
 * is then exchanged over HTTP for an access token and openid, and the refresh token is saved to
 * shared preferences. A state prefixed with getSnsUserInfo then fetches the user's profile and
 * publishes it on the event bus; any other state performs an SNS login. Failures go either to the
 * pending user-info callback held by CWeiXin or to the login manager, as decided by isGetUserInfo.
 */
package com.alritra.main.wxapi;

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

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id comes from SDK config; handleIntent parses the launching intent and calls
        // back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused,
        // before the SDK parses that intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 marks an authorization response; every other type, including share results, goes
        // to onRespShare.
        if (resp.getType() == 1) {    // 授权
            SDKLog.i("授权！！");
            onRespGetAuth(resp);
        } else {
            onRespShare(resp);
        }


    }

    public void onRespShare(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SDKToast.Toast("微信分享发送被拒绝");
                SDKLog.i("微信分享发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SDKToast.Toast("微信分享取消");
                SDKLog.i("微信分享取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                SDKToast.Toast("微信分享成功");
                SDKLog.i("微信分享成功");
                break;
            default:
                SDKToast.Toast("微信分享发送返回");
                SDKLog.i("微信分享发送返回");
                break;
        }
        // The raw error code is forwarded whichever case the switch took, and the activity then
        // closes, since onCreate sets no layout.
        SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
        finish();
    }

    /**
     * result only feeds the toast on the login path; in user-info mode, failures go to the stored
     * callback instead and no toast is shown.
     */
    public void onRespGetAuth(BaseResp resp) {
        SDKLog.i("onRespGetAuth errCode=" + resp.errCode);
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "权限拒绝！";
                if (isGetUserInfo()) {
                    SDKLog.i("getSnsUserInfo failed failed");
                    getUserInfoCallback("授权失败");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消！";
                if (isGetUserInfo()) {
                    SDKLog.i("getSnsUserInfo cancel");
                    getUserInfoCallback("用户取消");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "授权成功！";
                // On success only onRspOk runs; its network requests complete later, so the finish
                // below does not wait for them.
                onRspOk(resp);
                break;

            default:
                result = "未知错误！！";
                if (isGetUserInfo()) {
                    SDKLog.i("getSnsUserInfo failed unknown");
                    getUserInfoCallback("授权失败");
                }

                break;
        }

        if (isGetUserInfo()) {
            finish();
        } else {
            // Only failures are reported here; a success continues asynchronously through the
            // token exchange started in onRspOk.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                LoginManager.getInstance().loginFailed(2, " 登陆失败");
            }

            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    private void getUserInfoCallback(String msg) {
        // Every caller checks isGetUserInfo first, which guarantees mUserinfo is non-null here;
        // status 1 is passed along with the message.
        GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
        userinfo.callback.callback(1, msg);
    }

    private boolean isGetUserInfo() {
        // True only when the pending auth was started for a user-info request and a target
        // USERINFO exists; both are read from CWeiXin on each call, so the answer can change
        // between calls.
        return "getSnsUserInfo".equals(CWeiXin.getInstance().authType) && CWeiXin.getInstance().mUserinfo != null;
    }

    private void onRspOk(BaseResp resp) {
        Bundle bundle = new Bundle();
        // Round-tripping through a Bundle rebuilds the generic response as a SendAuth.Resp, which
        // exposes its state and code fields.
        resp.toBundle(bundle);
        SendAuth.Resp sp = new SendAuth.Resp(bundle);
        SDKLog.i("类型是：" + sp.getType());

        // The returned state must equal the one CWeiXin stored for this request; clearing it at
        // once makes a second delivery of the same response fall through to the duplicate log
        // below.
        if (sp.state.equals(CWeiXin.getInstance().getState())) {
            CWeiXin.getInstance().clearState();


            // Code exchange: the app id, the app secret from config and the one-time code are sent
            // to the token endpoint with grant_type authorization_code.
            Bundle bund = new Bundle();
            String wxId = SDKWrapper.getInstance().getStringData("WXAPPID");
            bund.putString("appid", wxId);
            bund.putString("secret", SDKWrapper.getInstance().getStringData("WXAPPKEY"));
            bund.putString("code", sp.code);
            bund.putString("grant_type", "authorization_code");

            ApiHelper.getInstance().get("https://api.weixin.qq.com/sns/oauth2/access_token", bund, false)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        handleException(throwable);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        int errcode = jsonObject.optInt("errcode");
                        // The endpoint reports errors in the body with a non-zero errcode; optInt
                        // yields 0 when the key is absent, which counts as success.
                        if (errcode != 0) {
                            String errmsg = jsonObject.optString("errmsg");
                            SDKLog.e("errcode:" + errcode + "    errmsg:" + errmsg);
                            if (isGetUserInfo()) {
                                getUserInfoCallback(errmsg);
                            } else {
                                SDKCallBacks.getIns().loginCallback(1, errmsg);
                            }
                        } else {
                            String openId = jsonObject.optString("openid");
                            String access_token = jsonObject.optString("access_token");
                            String refresh_token = jsonObject.optString("refresh_token");
                            // Saved before branching, so both the user-info path and the login
                            // path leave a refresh token stored.
                            saveRefreshToken(refresh_token);
                            SDKLog.i("openId========>" + openId);

                            // Branches on the state prefix: a state beginning with getSnsUserInfo
                            // fetches the profile, while any other state logs in with the openid
                            // prefixed by wx:.
                            if (sp.state.startsWith("getSnsUserInfo")) {
                                getWeixinUserInfo(openId, access_token);
                            } else {
                                SDKSnsLogin.getIns().snsLogin("wx:" + openId, access_token);
                            }
                        }
                    }
                });


        } else {
            SDKLog.e("微信登录重复回调!");
        }


    }

    private void handleException(Throwable e) {
        int errCode;
        // Network failures map to 6 and anything else to 2, but user-info mode returns before
        // either code is used.
        if (SDKWrapper.getInstance().handledNetworkError(e)) {
            errCode = 6;    // 网络错误
        } else {
            errCode = 2;    // 微信授权错误
        }
        if (isGetUserInfo()) {
            getUserInfoCallback(e.toString());
            return;
        }
        LoginManager.getInstance().loginFailed(errCode, "WeChat api called failed!\n" + e.toString());
    }

    private void getWeixinUserInfo(String openId, String accessToken) {
        Bundle bund = new Bundle();
        bund.putString("openid", openId);
        bund.putString("access_token", accessToken);

        ApiHelper.getInstance().get("https://api.weixin.qq.com/sns/userinfo", bund, false)
            .subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    handleException(throwable);
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        String nickname = jsonObject.optString("nickname");
                        String headimgurl = jsonObject.optString("headimgurl");
                        int sex = jsonObject.optInt("sex");

                        GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;


                        // When no target object is held, a fresh one is filled and published
                        // anyway, so subscribers still receive the profile.
                        if (userinfo == null) {
                            userinfo = new GameUtilModel.USERINFO();
                        }
                        userinfo.platform = "weixin";
                        userinfo.name = nickname;
                        // Unescapes slashes and appends .jpg, e.g. a\/b becomes a/b.jpg.
                        userinfo.headurl = headimgurl.replace("\\/", "/") + ".jpg";
                        // Maps the returned sex value with abs(sex - 1): 1 gives 0, 2 gives 1 and
                        // 0 gives 1.
                        userinfo.sex = String.valueOf(Math.abs(sex - 1));


                        EventBus.publish("NET_SET_USERINFO", userinfo);
                    } else if (isGetUserInfo()) {
                        getUserInfoCallback(jsonObject.optString("errmsg"));
                    }

                }
            });

    }

    private void saveRefreshToken(String refresh_token) {
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
        // The key is the client id plus _refresh_token, stored in preferences named after the
        // package; apply writes asynchronously.
        sp.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", refresh_token).apply();
    }
}
