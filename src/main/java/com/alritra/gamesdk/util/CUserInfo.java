/*
 * Sends a picture file through ApiHelper.upload and reports the server's answer, or a network
 * error, to the caller's observer.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The player's pictures on the game server.
 */
public class CUserInfo {

    /**
     * On failure the observer gets a code and JSON text, either built by ApiResult.failure or the
     * server's own answer.
     */
    public interface IUploadHeadOb {
        void onUploadFail(int code, String msg);

        void onUploadSucc(String msg);
    }

    /** Uploads the picture at filePath to the player's life pictures. */
    public static void uploadLifePic(String filePath, final IUploadHeadOb ob) {
        Bundle params = ApiHelper.userParams();
        ApiHelper.getInstance().upload(SDKWrapper.getInstance().getServer() + "open/v4/sdk/user/uploadLifePic",
                params, filePath).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.i(throwable.toString());
                // Code 6 when SDKWrapper reports it handled the network error, 2 otherwise.
                int code = SDKWrapper.getInstance().handledNetworkError(throwable) ? 6 : 2;
                String msg = ApiResult.failure(code, String.valueOf(throwable.getLocalizedMessage()));
                ob.onUploadFail(code, msg);
            }

            @Override
            public void onNext(JSONObject json) {
                ApiResult result = new ApiResult().parse(json);
                // Only code 0 counts as success; on any other code the server's code and answer go
                // to onUploadFail.
                if (result.getCode() == 0) {
                    ob.onUploadSucc(result.getJson());
                } else {
                    ob.onUploadFail(result.getCode(), result.getJson());
                }
            }
        });
    }
}
