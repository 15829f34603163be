/*
 * Builds and starts a request queue. It is backed by a disk cache in a volley folder under the app
 * cache directory and a network layer over the given HTTP stack, or a default one when null.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.cmcm.game.core.net.BasicNetwork;
import com.cmcm.game.core.net.DiskBasedCache;
import com.cmcm.game.core.net.HttpClientStack;
import com.cmcm.game.core.net.HttpStack;
import com.cmcm.game.core.net.HurlStack;
import com.cmcm.game.core.net.RequestQueue;

import java.io.File;

public class RequestQueueFactory {
    public static RequestQueue createRequestQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        String userAgent = "volley/0";
        try {
            // For example, package com.example.app at version code 7 gives com.example.app/7; a
            // failed lookup keeps volley/0. The agent is used only in the HttpClientStack branch.
            userAgent = context.getPackageName() + "/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (stack == null) {
            // A null stack becomes HurlStack from Gingerbread on, and HttpClientStack before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
        BasicNetwork network = new BasicNetwork(stack);
        // Uses two network dispatcher threads. The queue is started before it is returned, so
        // callers can add requests at once.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 2);
        queue.start();
        return queue;
    }

    public static RequestQueue createRequestQueue(Context context) {
        return createRequestQueue(context, null);
    }
}
