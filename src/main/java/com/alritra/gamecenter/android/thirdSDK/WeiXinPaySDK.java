/*
 * Plugs WeChat into the game center as a payment channel and a login channel through one CWeiXin
 * wrapper. onApplicationCreate creates the wrapper and registers this object for payment under
 * "weixin" and for login under both "weixin" and "weixinPay". onActivityCreate subscribes share
 * and user-info events on the EventBus, and each handler forwards to the wrapper only once it
 * exists. For a payment, onOrderBack parses the server's order response, copies the order info
 * into the pay data and, if this instance owns the pay type, calls pay, which hands the data to
 * the wrapper.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

import java.util.HashMap;

public class WeiXinPaySDK extends SDKPayImpl implements SDKLogin {

    private CWeiXin cWeiXin = null;
    private String sdkName = "weixin";

    @Override
    protected void onOrderBack(final PayEventData.PayData payData) {

        // The server's raw response is read from payData.obj as a String and parsed into a
        // WeChat-specific order result.
        OrderInfoResult4WX orderInfoResult4WX = new OrderInfoResult4WX().parse((String) payData.obj);
        if (orderInfoResult4WX.getCode() == 0 && orderInfoResult4WX.orderInfo != null) {
            payData.orderInfo = orderInfoResult4WX.orderInfo;
            // Payment goes ahead only when PaySDKs maps this pay type to this very instance.
            // Otherwise orderInfo is still filled in, but no payment is made and this method sends
            // no callback.
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                pay(payData);
            }
        } else {
            // A nonzero code or missing orderInfo shows the server's message in a dialog, no
            // payment is attempted and the game hears 1.
            DialogFactory.createOneButtonDialog(orderInfoResult4WX.getInfo(), null);
            payData.payReq.pay.callback(1, (String) payData.obj);
        }
    }

    @Override
    protected HashMap<String, String> getExtraParamsMap() {

        // Adds the value of getString("WXAPPID") under the key "wxappId" to the map built by the
        // parent class.
        HashMap<String, String> map = super.getExtraParamsMap();
        map.put("wxappId", getString("WXAPPID"));
        return map;
    }

    @Override
    public void onActivityCreate(final Activity act) {

        EventBus.subscribe("WEIXIN_SHARE_URL", new EventHandler<WeixinShareData.UrlData>() {

            @Override
            public void call(final WeixinShareData.UrlData data) {

                // The null checks let share and user-info events that arrive before
                // onApplicationCreate be ignored instead of failing.
                if (cWeiXin != null) {
                    cWeiXin.SendWebpageToWeChat(data.title, data.des, data.picRes, data.url, data.type, data.picResPath);
                }
            }
        });

        EventBus.subscribe("WEIXIN_SHARE_PICTURE", new EventHandler<WeixinShareData.PicData>() {

            @Override
            public void call(final WeixinShareData.PicData data) {
                if (cWeiXin != null) {
                    cWeiXin.SendPicToWeChat(data.path, data.type);
                }
            }
        });

        EventBus.subscribe("NET_SET_USERINFO_WEIXIN", new EventHandler<GameUtilModel.USERINFO>() {

            @Override
            public void call(final GameUtilModel.USERINFO userinfo) {

                if (cWeiXin != null) {
                    cWeiXin.getSnsUserInfo(userinfo);
                }
            }
        });
    }

    @Override
    public void login(final LoginEventData.Login login) {

        // Unlike the event handlers, login and pay use cWeiXin without a null check, so they rely
        // on onApplicationCreate having run.
        cWeiXin.login();
    }


    @Override
    public void switchLogin(final LoginEventData.Login loginData) {

        // The token is cleared before either branch runs, so a switch always drops the stored
        // WeChat token, even when control passes to switchAlritra.
        cWeiXin.clearToken();
        // Both "weixin" and "weixinPay" count as forced WeChat login, matching the two login names
        // registered below; anything else falls back to switchAlritra.
        boolean isWechat = sdkName.equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName()) || "weixinPay".equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName());
        if (isWechat) {
            login(loginData);
        } else {
            LoginManager.getInstance().switchAlritra();
        }
    }

    /**
     * 支付功能
     */
    @Override
    public void pay(final PayEventData.PayData payData) {

        cWeiXin.AppPay(payData);
    }

    @Override
    public void onApplicationCreate(final Application app) {

        cWeiXin = new CWeiXin(app);
        PaySDKs.get().regist(sdkName, this);
        LoginSDKs.get().regist(sdkName, this);
        // The same instance is registered under a second login name, which is the other name
        // switchLogin treats as forced WeChat login.
        LoginSDKs.get().regist("weixinPay", this);
    }

}
