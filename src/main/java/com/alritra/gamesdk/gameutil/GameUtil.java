package com.alritra.gamesdk.gameutil;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The player's profile, avatar, friends, contacts and ranks on the game server. Each call answers
 * its callback with the server's answer as text: 0 on success, 1 on failure (reportUser: 1 on
 * success, 0 on failure).
 */
public class GameUtil {
    private static final GameUtil ins = new GameUtil();

    private GameUtil() {
        // The WeChat profile asked for by setUserInfo(..., "weixin", ...) arrives here.
        EventBus.subscribe("NET_SET_USERINFO", new EventHandler<GameUtilModel.USERINFO>() {
            @Override
            public void call(GameUtilModel.USERINFO userinfo) {
                Bundle params = new Bundle();
                params.putString("name", userinfo.name);
                params.putString("sex", userinfo.sex);
                params.putString("purl", userinfo.headurl);
                params.putString("sdk", userinfo.platform);
                request("open/v4/sdk/user/setUserInfo", params, userinfo.callback);
            }
        });
    }

    public static GameUtil getIns() {
        return ins;
    }

    /** With sdk "weixin" the profile is WeChat's: asked for first, sent when it arrives. */
    public void setUserInfo(String name, String truename, String address, String idcardno,
                            String phonenumber, String sex, String sdk, SDKCallBack.UserInfo callback) {
        if ("weixin".equals(sdk)) {
            GameUtilModel.USERINFO userinfo = new GameUtilModel.USERINFO();
            userinfo.callback = callback;
            EventBus.publish("NET_SET_USERINFO_WEIXIN", userinfo);
            return;
        }
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("truename", truename);
        params.putString("address", address);
        params.putString("idcardno", idcardno);
        params.putString("phonenumber", phonenumber);
        params.putString("sex", sex);
        params.putString("sdk", sdk);
        request("open/v4/sdk/user/setUserInfo", params, callback);
    }

    public void getUserInfo(SDKCallBack.UserInfo callback) {
        request("open/v4/sdk/user/getUserInfo", new Bundle(), callback);
    }

    /** One of the preset heads, by its URL. */
    public void upLoadPreHead(String url, SDKCallBack.UserInfo callback) {
        Bundle params = new Bundle();
        params.putString("purl", url);
        request("open/v4/sdk/user/setPreHead", params, callback);
    }

    /** The player's own picture, uploaded from the file. */
    public void upLoadNativeHead(String localPath, SDKCallBack.UserInfo callback) {
        answer(ApiHelper.getInstance().upload(SDKWrapper.getInstance().getServer() + "open/v4/sdk/user/uploadHead",
                userParams(new Bundle()), localPath), callback, 0, 1);
    }

    public void addFriend(String fid, SDKCallBack.UserInfo callback) {
        Bundle params = new Bundle();
        params.putString("fid", fid);
        request("open/v4/sdk/friend/add", params, callback);
    }

    public void deleteFriend(String fid, SDKCallBack.UserInfo callback) {
        Bundle params = new Bundle();
        params.putString("fid", fid);
        request("open/v4/sdk/friend/delete", params, callback);
    }

    /** Answers fid's friend request: isAgree 1 accepts, anything else refuses. */
    public void confirmFriendRequest(String fid, int isAgree, SDKCallBack.UserInfo callback) {
        Bundle params = new Bundle();
        params.putString("fid", fid);
        params.putInt("isAgree", isAgree);
        request("open/v4/sdk/friend/confirm", params, callback);
    }

    public void getFriendList(SDKCallBack.UserInfo callback) {
        request("open/v4/sdk/friend/list", new Bundle(), callback);
    }

    public void getFriendRequestList(SDKCallBack.UserInfo callback) {
        request("open/v4/sdk/friend/requestList", new Bundle(), callback);
    }

    /** Players near the location last reported (AlriTraLocation). */
    public void getFriendListNearby(SDKCallBack.UserInfo callback) {
        request("open/v4/sdk/friend/nearby", new Bundle(), callback);
    }

    /** The address book's players; sms is the invitation text. */
    public void getFriendListContact(SDKCallBack.UserInfo callback) {
        request("open/v4/sdk/friend/contact/list", contacts(), callback);
    }

    /** Invites the address book's people who don't play yet; sms is the invitation text. */
    public void inviteContact(SDKCallBack.UserInfo callback) {
        request("open/v4/sdk/friend/contact/invite", contacts(), callback);
    }

    public void getRank(String gameId, String type, String tagIds, SDKCallBack.UserInfo callback) {
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("type", type);
        params.putString("tagIds", tagIds);
        request("open/v4/sdk/rank/getRank", params, callback);
    }

    public void inviteFriend() {
        request("open/v4/sdk/friend/invite", new Bundle(), null);
    }

    /** Complains about the player uid; success is 1 here. */
    public void reportUser(String uid, String type, SDKCallBack.UserInfo callback) {
        Bundle params = new Bundle();
        params.putString("reportUserId", uid);
        params.putString("type", type);
        answer(ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v4/sdk/user/report",
                userParams(params), true), callback, 1, 0);
    }

    private void request(String path, Bundle params, SDKCallBack.UserInfo callback) {
        answer(ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + path, userParams(params), true),
                callback, 0, 1);
    }

    private static Bundle userParams(Bundle params) {
        params.putAll(ApiHelper.userParams());
        return params;
    }

    /** The server's answer (code 0 = success) to the callback; a failed request as {"result":{code,info}}. */
    private static void answer(Observable<JSONObject> call, final SDKCallBack.UserInfo callback,
                               final int success, final int failure) {
        call.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.i(throwable.toString());
                int code = SDKWrapper.getInstance().handledNetworkError(throwable) ? 6 : 2;
                String msg = ApiResult.failure(code, String.valueOf(throwable.getLocalizedMessage()));
                if (callback != null) {
                    callback.callback(failure, msg);
                }
            }

            @Override
            public void onNext(JSONObject json) {
                ApiResult result = new ApiResult().parse(json);
                if (callback != null) {
                    callback.callback(result.getCode() == 0 ? success : failure, result.getJson());
                }
            }
        });
    }

    /** The address book as [{"name","phone"}] in the parameter "contacts". */
    private static Bundle contacts() {
        JSONArray list = new JSONArray();
        Context context = DataManager.getInstance().getContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                list.put(new JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)));
            }
        } catch (SecurityException e) {
            SDKLog.e("no contacts permission: " + e);
        } catch (JSONException e) {
            SDKLog.e("contact text", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Bundle params = new Bundle();
        params.putString("contacts", list.toString());
        return params;
    }
}
