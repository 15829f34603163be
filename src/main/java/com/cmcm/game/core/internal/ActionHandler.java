/*
 * Interprets a JSON action string against a FragmentManager set beforehand: action_code 1 shows
 * msg as a long toast, and action_code 2 reads title and content from msg as nested JSON and
 * passes them with the manager to ForceDialogFragment.newInstance. The manager is dropped after
 * each call, so setListener must precede every handleAction.
 */
package com.cmcm.game.core.internal;

import android.widget.Toast;

import com.cmcm.game.core.app.FragmentManager;

import org.json.JSONObject;

public final class ActionHandler {
    private FragmentManager listener;

    ActionHandler() {
    }

    void setListener(FragmentManager listener) {
        this.listener = listener;
    }

    private boolean hasListener() {
        return listener != null;
    }

    /**
     * Returns false without parsing when no manager is set; only a code 2 that runs without
     * exception returns true, so a toast alone reports false.
     */
    boolean handleAction(String json) {
        boolean succeeded = false;
        if (hasListener()) {
            try {
                int actionCode = 0;
                String msg = "";
                JSONObject result = new JSONObject(json);
                if (result.has("action_code")) {
                    actionCode = result.getInt("action_code");
                }
                if (result.has("msg")) {
                    msg = result.getString("msg");
                }
                if (actionCode == 1) {
                    Toast.makeText(GameSdk.getInstance().getContext(), msg,
                            Toast.LENGTH_LONG).show();
                }
                if (actionCode == 2) {
                    JsonMap jsonMap = new JsonMap(msg);
                    String title = jsonMap.getStringOrDefault("title", "");
                    String content = jsonMap.getStringOrDefault("content", "");
                    ForceDialogFragment.newInstance(listener, title, content);
                    succeeded = true;
                }
            } catch (Exception e) {

            }
            // Sits after the catch, so the manager is cleared even when the JSON is malformed.
            clearListener();
        }
        return succeeded;
    }

    void clearListener() {
        this.listener = null;
    }
}
