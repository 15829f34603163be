/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not served by any registry).
 * It hosts an empty FrameLayout instead of the GL game view and renders nothing; the "GL thread"
 * is the main looper, in posting order.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            onLoadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    protected void onLoadNativeLibraries() {
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
