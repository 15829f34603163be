/*
 * Public facade a game calls for initialisation, login and account actions, payment, exit, the
 * floating window and lifecycle forwarding. Most methods either register a callback with
 * SDKCallBacks and hand off to LoginManager, or pack their arguments into an event object and
 * publish it on EventBus under a string topic. Shared state such as the current activity, server,
 * uid and exit SDK lives in SDKWrapper. The init overloads store that state, and later calls like
 * login read the current activity from it. onApplicationCreate installs the crash handler and
 * starts the data, third-party, pay and feed managers.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.feed.FeedManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAPI {

    /**
     * Returns the single instance held by the nested holder class, created on first use.
     */
    public static SDKAPI getIns() {
        return CREATOR.ins;
    }

    // --------------------------------------初始化相关接口---------------------------------------//
    /**
     * 默认初始化
     * <p/>
     * 会默认从meta data中获取参数初始化
     * <p/>
     */

    public void init(Activity act) {
        // The current activity is recorded first, so it is set even when the configuration check
        // below aborts the initialisation.
        SDKLog.i("init");
        SDKWrapper.getInstance().setCurAct(act);
        String appId = SDKWrapper.getInstance().getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");

        SDKLog.i("init-appId : " + appId);
        SDKLog.i(clientId);

        // If either configuration value is missing or empty, the call only logs an error and
        // returns, and the SDK stays uninitialised.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientId)) {
            SDKLog.e("sdk init illegal");
            return;
        }

        // A non-empty ty_server_url value wins; only without it is the cached config file, or its
        // built-in default, used.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        // Integer.parseInt throws NumberFormatException if alritra_appId is not a plain decimal
        // integer, for example "12a".
        init(act, Integer.parseInt(appId), clientId, server);
        SDKLog.i("init success");
    }

    public void init(Activity act, int appId) {
        SDKLog.i("init appId=" + appId);
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        // Rewrites the client id for the given app, for example "0-hall6.x" with appId 7 becomes
        // "0-hall7.x"; a missing alritra_clientId value throws here.
        clientId = clientId.replace("0-hall6.", "0-hall" + appId + ".");
        SDKLog.e(clientId);

        // The same server fallback as in init(Activity) applies: the configured value first, then
        // the cache.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }

        init(act, appId, clientId, server);
        SDKLog.i("init appId=" + appId + " success");
    }

    private String getStringServer() {
        return SDKWrapper.getInstance().getStringData("ty_server_url");
    }

    /**
     * Starts from a built-in default address and replaces it only when the config file exists,
     * reads non-empty, parses as JSON and has a non-empty loginurl. A parse error is printed and
     * the default is kept.
     */
    private String getCachedServer() {
        String server = "http://open.sdkserver.example/";
        String cacheDir = SDKBufDir.GetBufDir("tuyooddz");
        String configPath = cacheDir + File.separator + "tuyoodanjidoudizhu_123456";
        configPath += File.separator + "config.txt";
        File checkPath = new File(configPath);

        if (checkPath.exists()) {
            String strConfig = SDKBufDir.readFile(configPath);
            if (!TextUtils.isEmpty(strConfig)) {
                try {
                    JSONObject jsonConfig = new JSONObject(strConfig);

                    if (!TextUtils.isEmpty(jsonConfig.optString("loginurl"))) {
                        server = jsonConfig.optString("loginurl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return server;
    }

    /**
     * 手动初始化API
     * <p/>
     * 需要在java 代码中配置参数
     * <p/>
     */
    public void init(Activity act, int appId, String clientId, String server) {

        // onActivityCreate runs before SDKWrapper.init, so activity setup and the ACTIVITY_CREATE
        // event come first. If the launching intent has ExitGame set to true, onActivityCreate
        // ends the process and SDKWrapper.init is never reached.
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server);
        onActivityCreate(act);
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server+" success");
    }


    /**
     * 更新服务器地址
     *
     * @param server 服务器地址
     * */
    public void updateServer(String server){
        // A null or empty server is only logged, and the stored server is left unchanged.
        if(TextUtils.isEmpty(server)){
            SDKLog.e("empty server");
            return;
        }
        SDKWrapper.getInstance().updateServer(server);
        SDKLog.i("update server : "+server);
    }

    /**
     * 开启轻量级模式：替换对应界面。
     * 使用该接口开启轻量级模式后，用户必须按照UI提供方案设计,传入对应的数据。
     * 登陆参考： @loginByType 和 @showLocalAccount 方法切换界面
     *
     */
    public void lightModeEnable() {
        SDKLog.i( "Enable Light Mode");
        // Only sets the light-mode flag in SDKWrapper; the views read it later.
        SDKWrapper.getInstance().setLightMode(true);
    }

     /**
     * 第三方登陆
     *
     * @param typeName 授权的第三方登陆方式
     */
    public void loginByType(String typeName, final SDKCallBack.Login loginListener) {

        SDKLog.i("login begin");
        // The listener is registered before the third-party flow starts, so a result produced
        // during the call can already reach it.
        SDKCallBacks.getIns().addLoginListener(loginListener);
        thirdLogin(SDKWrapper.getInstance().getAct(), typeName);
        SDKLog.i("login end");

    }

    /*
    * 获取已注册的第三方登陆方式。
    * @return List<String>
    * */
    public List<String> getRegistLoginTypes() {
        SDKLog.i("get Regist Login Types:");
        // Returns whatever list ThirdSDKManager holds, with no filtering here.
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    /**
     *  展示本地账户
     *
     */
    public void showLocalAccount(final SDKCallBack.Login loginListener) {
        SDKLog.i("show local account.");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // Uses the activity recorded in SDKWrapper, so init must have set one.
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getAct()) ;
    }

    /**
     * 登陆
     */
    public void login(final SDKCallBack.Login loginListener) {

        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getAct());
        SDKLog.i("login end");
    }

    /**
     * 登陆
     */
    public void login(boolean singleEnable, final SDKCallBack.Login loginListener) {

        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // singleEnable is passed through to LoginManager unchanged; this overload otherwise
        // matches login(loginListener).
        LoginManager.getInstance().login(SDKWrapper.getInstance().getAct(), singleEnable);
        SDKLog.i("login end");
    }

    public void thirdLogin(Context context, String sdkName) {
        // A false result means LoginManager could not start the named SDK's authorisation. The
        // failure is then reported through loginFailed with a message saying the login type is
        // invalid.
        boolean mustHandled = LoginManager.getInstance().thirdLogin(context, sdkName);
        if (!mustHandled) {
            LoginManager.getInstance().loginFailed("拉起三方授权失败，登录方式不合法");
        }
    }

    // -------------------------------------登录注册相关接口---------------------------------------//

    /**
     * 切换帐户
     */
    public void switchAccount(final SDKCallBack.Login loginListener) {
        SDKLog.i("switchAccount");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    public void switchAccount(String sdkName, final SDKCallBack.Login loginListener) {
        // sdkName is only logged; the call behaves exactly like switchAccount(loginListener).
        SDKLog.i("switchAccount sdkName=" + sdkName);

        switchAccount(loginListener);
    }

    /**
     * 绑定手机号码
     */
    public void bindAccountByMobile(final SDKCallBack.Login loginListener) {

        SDKCallBacks.getIns().addLoginListener(loginListener);

        // With a known uid, the bind screen is opened for that uid; with an empty one, the
        // no-argument form is used.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        LoginManager.getInstance().logout();
    }

    // -------------------------------------支付相关接口--------------------------------------- //

    /**
     * 支付
     */

    public void pay(final String productId, final String productName, final String prodCount, final SDKCallBack.Pay pay, String extraParam) {
        // A gameId of -1 means no game id, and the private pay turns it into an empty string.
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extraParam, -1, pay);
    }

    /**
     * 支付
     */

    public void pay(final String productId, final String productName,
                    final String prodCount, int gameId, final SDKCallBack.Pay pay, String extraParam) {
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extraParam, gameId, pay);
    }

    /**
     * 消耗钻石
     */
    public void consumeDiamond(final String productId, final String productName, final String prodCount, final SDKCallBack.Pay pay, String extraParam) {
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extraParam, -1, pay);
    }

    /**
     * 消耗钻石
     */
    public void consumeDiamond(final String productId, final String productName,
                               final String prodCount, int gameId, final SDKCallBack.Pay pay, String extraParam) {
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extraParam, gameId, pay);
    }

    /**
     * Without network, the user sees a toast and the callback gets code -2 with null data, and no
     * event is published. The callback is called directly on that path, so it must not be null.
     */
    private void pay(final String productId, final String productName, final String prodCount, PayEventData.ProductType productType,
                     String extraParam, int gameId, final SDKCallBack.Pay pay) {
        if (SDKWrapper.getInstance().isNetAvailable()) {
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = productId;
            payReq.prodName = productName;
            payReq.pay = pay;
            payReq.productType = productType;
            payReq.appInfo = extraParam;

            // For example, 25 becomes "25" and -1 becomes ""; any other negative number is passed
            // on as text.
            payReq.gameId = gameId == -1 ? "" : String.valueOf(gameId);

            payReq.prodCount = prodCount;
            // The request goes out as a PAY_BEGIN event; its outcome reaches the caller through
            // payReq.pay, not a return value.
            EventBus.publish("PAY_BEGIN", payReq);
        } else {
            SDKToast.Toast("网络异常");
            pay.callback(-2, null);
        }
    }

    /**
     * 支付，tyUid 需与当前登录用户一致
     */

    public void pay(final String productId, final String productName, final String prodCount, String tyUid, String extraParam, final SDKCallBack.Pay pay) {
        // Same as the overload without tyUid, but the private pay first checks that tyUid matches
        // the logged-in user.
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, -1, extraParam, pay);
    }

    /**
     * 支付，tyUid 需与当前登录用户一致
     */

    public void pay(final String productId, final String productName, final String prodCount, String tyUid, int gameId, String extraParam, final SDKCallBack.Pay pay) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, gameId, extraParam, pay);

    }


    /**
     * 消耗钻石
     */
    public void consumeDiamond(final String productId, final String productName, final String prodCount, String tyUid,
                               String extraParam, final SDKCallBack.Pay pay) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, -1, extraParam, pay);

    }

    /**
     * 消耗钻石
     */
    public void consumeDiamond(final String productId, final String productName,
                               final String prodCount, String tyUid, int gameId, String extraParam, final SDKCallBack.Pay pay) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, gameId, extraParam, pay);

    }

    private void pay(final String productId, final String productName, final String prodCount, PayEventData.ProductType productType,
                     String tyUid, int gameId, String extraParam, final SDKCallBack.Pay pay) {

        if (SDKWrapper.getInstance().isNetAvailable()) {

            // An empty tyUid, or one that differs from SDKWrapper's current uid, fails with code 3
            // and a JSON error body, and no event is sent. For example, tyUid "100" while user
            // "200" is logged in is rejected.
            if (TextUtils.isEmpty(tyUid) || !TextUtils.equals(tyUid, SDKWrapper.getInstance().getUid())) {
                pay.callback(3, "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");
                return;

            }else{
                PayEventData.PayReq payReq = new PayEventData.PayReq();
                payReq.prodId = productId;
                payReq.prodName = productName;
                payReq.pay = pay;
                payReq.productType = productType;
                payReq.appInfo = extraParam;

                // The gameId mapping and the PAY_BEGIN publish match the private pay without
                // tyUid.
                payReq.gameId = gameId == -1 ? "" : String.valueOf(gameId);
                payReq.prodCount = prodCount;
                EventBus.publish("PAY_BEGIN", payReq);
            }

        } else {
            // The network check runs before the uid check, so offline callers get -2 even when the
            // uid would not match.
            SDKToast.Toast("网络异常");
            pay.callback(-2, null);
        }
    }

    // ------------------------------Thrid Extend-------------------------------//

    /**
     * 三方扩展接口
     *
     * @param cmdStr    特定命令
     */
    public void thirdExtend(String cmdStr, SDKCallBack.Extend callback) {
        // The login event object is reused as a carrier: only thirdExtendInfo and the extend
        // callback are filled before THIRD_EXTEND_INTERFACE is published.
        SDKLog.i("========>INTIEXTEND" + cmdStr);
        LoginEventData.Login data = new LoginEventData.Login();
        data.thirdExtendInfo = cmdStr;
        data.extend = callback;
        EventBus.publish("THIRD_EXTEND_INTERFACE", data);
    }

    // ---------------------------------AppExit相关接口----------------------------------//

    /**
     * 退出
     *
     * @param sdkName       已授权的第三方登陆方式
     */
    public void exit(String sdkName, SDKCallBack.Exit exitcallBack) {

        SDKLog.w("AlriTra exit with " + sdkName);
        LoginEventData.Login exitData = new LoginEventData.Login();
        // An exit SDK set in SDKWrapper takes precedence; the sdkName argument is used only when
        // that value is null or empty.
        String exitSDK = SDKWrapper.getInstance().getExitSDK();
        if (exitSDK == null || "".equals(exitSDK)) {
            exitSDK = sdkName;
        }

        exitData.exit = exitcallBack;
        exitData.sdkName = exitSDK;
        EventBus.publish("THIRD_SDK_EXIT", exitData);

    }

    /**
     * 退出
     */
    public void exit(SDKCallBack.Exit exitcallBack) {

        SDKLog.w("AlriTra exit without name");
        LoginEventData.Login exitData = new LoginEventData.Login();

        exitData.exit = exitcallBack;
        String exitSDK = SDKWrapper.getInstance().getExitSDK();
        if (exitSDK == null || "".equals(exitSDK)) {
            // With no exit SDK set in SDKWrapper, the alritra_third_exit config value is used
            // instead.
            exitSDK = SDKWrapper.getInstance().getStringData("alritra_third_exit");
        }

        exitData.sdkName = exitSDK;
        // If both sources are empty, the event still goes out, with whatever empty value was read.
        EventBus.publish("THIRD_SDK_EXIT", exitData);

    }

    /**
     * sdkName is not used; an empty event object is published under THIRD_SDK_EXIT_FINALLY.
     */
    public void finalExit(String sdkName) {

        LoginEventData.Login exitData = new LoginEventData.Login();

        EventBus.publish("THIRD_SDK_EXIT_FINALLY", exitData);
    }

    //--------------------------浮窗相关接口----------------------------

    /**
     * 显示浮窗
     */
    public void showFloatWin() {
        // No payload is sent; subscribers act on the topic alone.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloatWin() {
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    // ---------------------------lifecycle-----------------------------

    private static final class CREATOR {
        private static final SDKAPI ins = new SDKAPI();
    }

    /**
     * APPLICATION_CREATE is published before any manager is initialised, so its subscribers run
     * ahead of them. The crash handler is installed before the other init steps, so an uncaught
     * exception in those steps reaches it.
     */
    public void onApplicationCreate(Application application) {

        SDKLog.i("onApplicationCreate");
        EventBus.publish("APPLICATION_CREATE", application);
        CrashHandler.get().init(application);
        DataManager.getInstance().init(application);
        ThirdSDKManager.getIns().init(application);
        PayManager.getInstance().init();
        FeedManager.getInstance().init();
        AlriTra.init();
        SDKLog.i("onApplicationCreate success");
    }

    /**
     * 加载插件
     */
    public boolean onPluginCreate(Application app) {
        // Returns ThirdSDKManager's result unchanged.
        return ThirdSDKManager.getIns().onPluginCreate(app);
    }

    public void onAttachBaseContext(Context base, Application mApplication) {
        SDKLog.i("onAttachBaseContext");
        ThirdSDKManager.getIns().onAttachBaseContext(base, mApplication);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    /**
     * True only when the current pid is listed among running processes under a name equal to the
     * package name, that is, when this is the app's main process. A secondary process named like
     * "pkg:remote" gives false.
     */
    private boolean shouldInit(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityCreate(Activity activity) {
        SDKLog.i("onActivityCreate");

        /**
         * 退出游戏的一些处理
         */
        if (activity.getIntent().getBooleanExtra("ExitGame", false)) {

            // An activity started with ExitGame set to true is treated as a request to quit. The
            // user-action callback gets 0 if one is set, then the activity finishes and the
            // process is ended, so nothing after this branch runs.
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");

            if (SDKCallBacks.getIns().getUserAction() != null) {
                SDKCallBacks.getIns().getUserAction().callback(0);
            }
            activity.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);

        } else {
            // On a normal start, ACTIVITY_CREATE is published first. Then the anti-emulator and
            // SMS helpers are set up for this activity, and it becomes SDKWrapper's current
            // activity.
            EventBus.publish("ACTIVITY_CREATE", activity);
            //初始化反模拟器机制
            AntiEmulatorUtil.getInstance().init(activity);
            SDKWrapper.getInstance().setCurAct(activity);
            ThirdSDKWrapper.get().init();
            
            //初始化短信发送工具
            SMSSender.getIns().init(activity);
            SDKLog.i("onActivityCreate success");
        }

    }

    //启动器中Activity create 的响应
    public void onLauncherActivityCreate(Activity activity) {
        // Launcher hooks publish their own LAUNCHER_ topics, so subscribers can tell them apart
        // from the game activity's ACTIVITY_ events.
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", activity);
    }


    /**
     * Does nothing when SDKWrapper has no top activity name. Otherwise it starts that class in
     * this activity's package, with the saved extras, from SDKWrapper's current activity.
     */
    private void recoverState(Activity activity) {
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), SDKWrapper.getInstance().getTopAct()));
            intent.putExtras(SDKWrapper.getInstance().getTopData());
            SDKWrapper.getInstance().getAct().startActivity(intent);
        }
    }

    public void onBackPressed(Activity act) {
        EventBus.publish("ACTIVITY_BACK_PRESSED", act);
    }

    public void onActivityDestroy(Activity activity) {
        // Beyond the event, it releases DataManager and LocalDataManager, tears down the SMS
        // sender for this activity, and tells ThirdSDKManager to destroy.
        EventBus.publish("ACTIVITY_DESTROY", activity);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        //撤销短信发送工具
        SMSSender.getIns().destroy(activity);
        ThirdSDKManager.getIns().onDestroy();
    }


    public void onActivityStop(Activity activity) {
        EventBus.publish("ACTIVITY_STOP", activity);
    }

    public void onActivityPause(Activity activity) {
        EventBus.publish("ACTIVITY_PAUSE", activity);
    }


    /*
     * 通知栏消息从前台杀死情况下，透传过来
     * special handle notification situation for AlriTraNotifyReceiver
     */
    public void onActivityRestart(Activity activity) {
        // recoverState runs right after the restart event, so a saved top activity may be
        // relaunched before the push extras below are read.
        EventBus.publish("ACTIVITY_RESTART", activity);
        recoverState(activity);
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        // A push message is rebuilt only when both alert and payload extras exist. typushid may be
        // absent, state falls back to 3, and the message is then stored through TyNotifyReceiver.
        if (bundle != null && bundle.containsKey("alert") && bundle.containsKey("payload")) {
            PushMessage pm = new PushMessage();
            pm.alert = bundle.getString("alert");
            pm.typushid = bundle.getString("typushid");
            pm.payload = bundle.getString("payload");
            pm.state = bundle.getInt("state", 3);//默认类型3
            TyNotifyReceiver.persistPushMsg(activity, pm);
        }
    }


    public void onActivityStart(Activity activity) {
        EventBus.publish("ACTIVITY_START", activity);
    }


    public void onNewIntent(Intent intent) {
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    //启动器中Activity的New Intent响应
    public void onLauncherNewIntent(Intent intent) {
        Log.w("xoxo", "onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }


    //启动器中onResume的onResume响应
    public void onLauncherResume(Activity activity){
        Log.w("xoxo", "onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }


    public void onActivityResume(Activity activity) {
        EventBus.publish("ACTIVITY_RESUME", activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three result arguments are bundled into one object so they travel as a single
        // EventBus payload.
        GameEventData.ActivityResult activityResultData = new GameEventData.ActivityResult(requestCode, resultCode, data);
        EventBus.publish("ACTIVITY_RESULT", activityResultData);
    }

}
