/*
 * Routes commands from the game's script side to Java handlers. init loads a native library and
 * fills a static table that maps command names to SDKCmd objects. callSDKFunction parses a JSON
 * string, looks up its "cmd" value in that table and hands the whole parsed map to that handler's
 * run. init must run before any command arrives, or every lookup misses. The remaining static
 * methods forward queries straight to SNSDelegate or AlriTraUtil and keep no state of their own.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.framework.util.Log;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKManager {
	static final String TAG = SDKManager.class.getSimpleName();
	
	/**
	 * Static table from command name to handler; init fills it and callSDKFunction reads it, with
	 * no locking between them.
	 */
	private static Map<String, SDKCmd> sdkCmds_ = new HashMap<String, SDKCmd>();
	private static Gson gson = new Gson();

	/**
	 * Each key is the exact cmd string a caller sends. Calling init again puts fresh handler
	 * instances over the same keys, so the table never holds duplicates.
	 */
	public static void init() {
		System.loadLibrary("nicai");
		sdkCmds_.put("initSdk", new InitSDKCmd());
		sdkCmds_.put("login", new LoginCmd());
		sdkCmds_.put("loginByType", new LoginByTypeCmd());
		sdkCmds_.put("getGameLoginType", new GetGameLoginTypeCmd());
		sdkCmds_.put("showLocalAccount", new ShowLocalAccountCmd());
		sdkCmds_.put("upgradeAccount", new UpgradeAccountCmd());
		sdkCmds_.put("logoutAccount", new LogoutAccountCmd());
		sdkCmds_.put("bindMobile", new BindMobileCmd());
		sdkCmds_.put("setUserInfo", new SetUserInfoCmd());
		sdkCmds_.put("getUserInfo", new GetUserInfoCmd());
		sdkCmds_.put("setPreHead", new SetUserPreHeadUrlCmd());
		sdkCmds_.put("setUserAvatar",new SetUserAvatarCmd());
		sdkCmds_.put("postLifePic",new PostLifePicCmd());
		sdkCmds_.put("addFriend", new AddFriendCmd());
		sdkCmds_.put("deleteFriend", new DeleteFriendCmd());
		sdkCmds_.put("sendFriendReqVerify", new SendFriendReqVerifyCmd());
		sdkCmds_.put("getFriendList", new GetFriendListCmd());
		sdkCmds_.put("getReqFriendList", new GetReqFriendListCmd());
		sdkCmds_.put("getNearbyPlayer",new GetNearbyPlayerListCmd());
		sdkCmds_.put("postFriendContact",new PostFriendContactCmd());
		sdkCmds_.put("inviteFriendContact",new InviteFriendContactCmd());
		sdkCmds_.put("getRank",new GetRankCmd());
		sdkCmds_.put("inviteFriend",new InviteFriendCmd());
		sdkCmds_.put("reportLBS",new ReportLBSCmd());
		sdkCmds_.put("showForum", new ShowForumCmd());
		sdkCmds_.put("showCustomerService", new ShowCustomerServiceCmd());
		sdkCmds_.put("openFloatWnd", new OpenFloatWndCmd());
		sdkCmds_.put("hideFloatWnd", new HideFloatWndCmd());
		sdkCmds_.put("registerHomeKeyReceiver", new RegisterHomeKeyReceiverCmd());
		sdkCmds_.put("unregisterHomeKeyReceiver", new UnregisterHomeKeyReceiverCmd());
		sdkCmds_.put("buy", new BuyCmd());
		sdkCmds_.put("getProductlist", new GetProductlistCmd());
		sdkCmds_.put("payDiamond", new PayDiamondCmd());
		sdkCmds_.put("consumeDiamond", new ConsumeDiamondCmd());
		sdkCmds_.put("buyCoinDirect", new BuyCoinDirectCmd());
		sdkCmds_.put("buyDanjiProduct", new BuyDanjiProductCmd());
		sdkCmds_.put("thirdExtend", new ThirdExtendCmd());
		sdkCmds_.put("share", new ShareCmd());
		sdkCmds_.put("clickStat", new ClickStatCmd());
		sdkCmds_.put("timerStat", new TimerStatCmd());
		sdkCmds_.put("ask_sdk_exit_ornot",new SDKExitCmd());
		sdkCmds_.put("report_client_instant_log",new ClientInstantLogCmd());
		sdkCmds_.put("complain_the_other_user",new ComplainTheOtherUserCmd());
		sdkCmds_.put("report_user_aciton",new ReportUserActionCmd());
		//附加跳转页面
		sdkCmds_.put("open_third_app",new OpenThirdAppCmd());
		sdkCmds_.put("third_app_install_or_not", new ThirdAppInstallOrNotCmd());
		sdkCmds_.put("hideSplashView", new HideSplashViewCmd());
	}
	
	/**
	 * 将json格式的字符串转换成Map
	 * 
	 * @param jsonString
	 */
	private static Map<String, Object> jsonToHashMap(String jsonString) {
		// 实例化Gson对象，实例化Map对象，Java解析JSON时，将JSON转换成泛型为Object的Map
		Map<String, Object> map = new HashMap<String, Object>();
		// Malformed JSON is swallowed and a null result from Gson is ignored, so callers always
		// get a map, empty on failure. Gson turns every JSON number into a Double here:
		// {"cmd":"getRank","n":5} gives cmd → "getRank" and n → 5.0, which is why handlers convert
		// numbers from their string form.
		try {
			Map<String, Object> parsed = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {}.getType());
			if (parsed != null) {
				map = parsed;
			}
		} catch (Exception e) {

		}
		return map;
	}

	public static void callSDKFunction(String dataStr) {
		Log.i(TAG, "callJavaFunction-dataStr:" + dataStr);
		Map<String, Object> map = jsonToHashMap(dataStr);
		// An empty object {} also lands here, because it yields an empty map just like unparsable
		// input does.
		if (map.isEmpty()) {
			Log.e(TAG, "callJavaFunction-dataStr:NULL");
			return;
		}
		if (!map.containsKey("cmd")) {
			Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
			return;
		}
		// The lookup uses the raw parsed value, so a non-string cmd such as 3 (parsed as 3.0) or
		// an unregistered name finds no handler and is only logged. The handler runs on the
		// calling thread, and its exceptions reach the caller of callSDKFunction.
		SDKCmd runcmd = sdkCmds_.get(map.get("cmd"));
		if (runcmd == null) {
			Log.Alert(TAG, "sdkCmds_:have not the cmd key:" + map.get("cmd"));
			return;
		}
		runcmd.run(map);
	}
	
    /**
     * Passes content to AlriTraUtil.desEncodeString and returns its result unchanged.
     */
    public static String callNicaiEncode(String content){
        return AlriTraUtil.desEncodeString(content);
    }
    
    /**
     * These four queries bypass the command table. The first three go through the SNSDelegate
     * singleton, and getTypeName calls a static method.
     */
    public static List<String> getLoginTypes()
    {
        return SNSDelegate.getInstance().GetLoginTypes();
    }
    
    public static String getLastLoginType()
    {
        return SNSDelegate.getInstance().GetLastLoginType();
    }
    
    public static boolean hasLocalAccount()
    {
        return SNSDelegate.getInstance().HasLocalAccount();
    }
    
    public static String getTypeName(String type)
    {
        return SNSDelegate.GetTypeName(type);
    }


}
