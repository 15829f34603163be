/*
 * Uploads a batch of stored letters as one signed POST and turns the server reply into a success
 * flag. create builds an instance for synchronous use: once the request runs, handleResult or
 * onError records the outcome and wakes the thread blocked in awaitResult. Success requires a JSON
 * reply whose ret is 1; anything else, including a network error or unparsable body, counts as
 * failure.
 */
package com.cmcm.game.core.internal;

import android.content.ContentValues;

import com.cmcm.game.core.net.AuthFailureError;
import com.cmcm.game.core.net.VolleyError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfocUploader extends BaseRequest {

    protected interface UploadCallback {
        void onUploadDone(List<Letter> letters, boolean success);
    }

    private UploadCallback callback;

    @Override
    protected void deliverResponse(Object response) {
        // Responses arrive as String here; handleResult does the parsing.
        handleResult((String) response);
    }

    /**
     * 单例形式构造，走同步通知的流程
     */
    private InfocUploader(List<Letter> letters, UploadCallback callback,
            boolean flagSingle) {
        // 1: POST
        super(1, "http://collect.example/2/api/infoc", null);
        this.letters = letters;
        this.callback = callback;
        this.flagSingle = flagSingle;
    }

    private final List<Letter> letters;
    private boolean flagSingle = false;

    /**
     * Always builds the synchronous variant with no callback.
     */
    static InfocUploader create(List<Letter> letters) {
        if (letters == null || letters.isEmpty()) {
            throw new NullPointerException("letters cannot be empty!");
        } else {
            return new InfocUploader(letters, null, true);
        }
    }

    private volatile boolean finished = false;
    private volatile boolean succeeded = false;

    /**
     * 同步等待，当接口触发后返回单次执行的最终结果
     */
    synchronized boolean awaitResult() throws InterruptedException {
        if (finished) {
            return succeeded;
        } else {
            wait();
            return succeeded;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new LinkedHashMap<>();
        // sig is computed over the map holding only data, then appended.
        params.put("data", encodeLetters(letters));
        String sig = sign(params);
        params.put("sig", sig);
        return params;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    /**
     * letter for infoc must pack with fields key-val <br>
     * letter-base is the device-info
     * 
     * <pre>
     * {@code
     * >actions >>{uuid, action, timestamp, uid, payload}, ...
     * >base >>device-info
     * }
     * </pre>
     */
    static String encodeLetters(List<Letter> letters) {
        JsonMap root = new JsonMap();
        JSONArray actions = new JSONArray();
        // Each letter becomes one action object; post_time is renamed timestamp, and a missing
        // column becomes the text "null" through String.valueOf.
        for (Letter letter : letters) {
            ContentValues cv = letter.toContentValues();
            JsonMap json = new JsonMap();
            json.putSafe("uuid", String.valueOf(cv.get("uuid")));
            json.putSafe("action", String.valueOf(cv.get("action")));
            json.putSafe("timestamp", String.valueOf(cv.get("post_time")));
            json.putSafe("uid", String.valueOf(cv.get("uid")));
            json.putSafe("payload", String.valueOf(cv.get("payload")));
            actions.put(json);
        }
        root.putSafe("actions", actions);
        root.putSafe("base", JsonUtil.buildDeviceInfo(GameSdk
                .getInstance().getContext()));
        return root.toString();
    }

    @Override
    protected void handleResult(String result) {
        // Local flag shadows the field; the field is set only in notifySuccess.
        boolean succeeded = false;
        super.handleResult(result);
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("ret");
            // e.g. {"ret":1} succeeds, while {"ret":0} or a reply without ret fails.
            if (code == 1) {
                succeeded = true;
            }
        } catch (Exception e) {
            // ignore
        }
        if (succeeded) {
            notifySuccess();
        } else {
            notifyFailure();
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        notifyFailure();
    }

    private synchronized void notifySuccess() {
        // In single mode the outcome is stored and waiters are woken; otherwise the callback, if
        // any, receives the letters and the result.
        if (flagSingle) {
            finished = true;
            succeeded = true;
            notifyAll();
        } else {
            if (callback != null) {
                callback.onUploadDone(letters, true);
            }
        }
    }

    private synchronized void notifyFailure() {
        if (flagSingle) {
            finished = true;
            notifyAll();
        } else {
            if (callback != null) {
                callback.onUploadDone(letters, false);
            }
        }
    }
}
