/*
 * Installs a process-wide handler for uncaught exceptions, kept as one lazily created shared
 * instance. init() must run before it takes effect: it keeps the Application weakly and chains to
 * the default handler that was in place. On a crash the throwable is logged and a thread with its
 * own Looper is started. Control then passes to the previous handler, or, if there was none, every
 * tracked activity is finished and the process exits with status 1.
 */
package com.alritra.gamesdk.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.ref.WeakReference;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "crash";
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    /**
     * Held weakly so this process-lifetime object does not keep the Application alive; both the
     * reference and its target are checked for null before use.
     */
    private WeakReference<Application> mApplication;

    public static CrashHandler get() { return CREATOR.HANDLER;}
    public void init(Application application) {

        SDKLog.i("crash handler init");

        mApplication = new WeakReference<Application>(application);

        // The previous default handler is captured before replacing it so that every crash can
        // still be passed on to it.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

            // The crash is logged, then passed on to the previous handler; only without one is
            // the process ended through exit().
            handleException(ex);
            if (defaultUncaughtExceptionHandler != null) {
                SDKLog.i("crash handled by default handler " + defaultUncaughtExceptionHandler.getClass().getName());
                defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            } else {
                exit();
            }

    }
    /**
     * A null throwable logs nothing and returns false; otherwise it logs the message with its
     * stack trace, starts a LooperThread and returns true. uncaughtException ignores the result.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        SDKLog.e(TAG," uncaughtException");
        SDKLog.e(TAG,ex.getMessage(), ex);
        final LooperThread thread = new LooperThread();
        thread.start();
        return true;
    }
    /**
     * The nonzero status 1 marks an abnormal end, and it is applied only after ActivityStack has
     * finished its activities.
     */
    private void exit() {
        SDKLog.i("crash exit");
        ActivityStack.getInstance().finishAll();
        System.exit(1);
    }
    private class LooperThread extends Thread {
        private LooperThread() {

            SDKLog.i("LooperThread");
        }
        @Override
        public void run() {
            // prepare() must come before the Handler below, because a Handler built with no
            // arguments binds to the current thread's Looper; loop() then blocks this thread to
            // dispatch its messages.
            Looper.prepare();
            SDKLog.i("LooperThread.Looper.prepare()");
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SDKLog.i(TAG, "handleMessage");
                    if(mApplication != null && mApplication.get() != null){
                        SDKLog.i(TAG, "LooperThread.mHandler.handleMessage : " + mApplication.get().getPackageName());
                    }
                    SDKLog.i(TAG, "LooperThread.mHandler.handleMessage : " + msg.what);
                    switch (msg.what) {
                        // A message whose what is -1 ends the app through exit(); every other code
                        // is only logged.
                        case -1:
                            exit();
                            break;
                        default:
                            break;
                    }
                }
            };
            SDKLog.i("LooperThread.Looper.loop()");
            Looper.loop();
        }
    }

    /**
     * The JVM initialises this holder on the first get() call, which gives a lazy single instance
     * without explicit locking.
     */
    private static final class CREATOR {
        private static final CrashHandler HANDLER = new CrashHandler();
    }
}
