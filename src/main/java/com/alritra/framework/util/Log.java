/*
 * Wraps android.util.Log behind one static switch, isPrintLog_, which is true here, so every call
 * writes through to the system log. Alert shows a message as a dialog on the context given to
 * init. It logs at info level instead while no non-null context has been supplied.
 */
package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;

public class Log {

    private static boolean isPrintLog_ = true;
    private static Context context_ = null;
    
    /**
     * A null context is ignored and any earlier context is kept.
     */
    public static void init(Context context){
        if(context != null){
            context_ = context;
        }
    }
    
    // Error
    public static void e(String tag, String msg) {
        if(isPrintLog_) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        if(isPrintLog_) android.util.Log.e(tag, msg);
    }

    // Warning
    public static void w(String tag, String msg) {
        if(isPrintLog_) android.util.Log.w(tag, msg);
    }

    public static void w(String tag, Throwable error) {
        if(isPrintLog_) android.util.Log.w(tag, error);
    }

    public static void w(String tag, String msg, Throwable error) {
        if(isPrintLog_) android.util.Log.w(tag, error);
    }

    public static void i(String tag, String msg) {
        if(isPrintLog_) android.util.Log.i(tag, msg);
    }
    
    public static void d(String aTag, String aMsg) {
        if(isPrintLog_) android.util.Log.d(aTag, aMsg);
    }
    
    public static void d(String tag, String msg, Throwable error) {
        if(isPrintLog_) android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if(isPrintLog_) android.util.Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable error) {
        if(isPrintLog_) android.util.Log.v(tag, msg);
    }
    
    /**
     * Both buttons have null listeners, so either one just closes the dialog.
     */
    public static void Alert(String tag, String msg){
        if(context_ == null){
            i(tag,msg);
        }else{
            if(isPrintLog_) {
                new AlertDialog.Builder(context_)
                    .setTitle(tag)
                    .setMessage(msg)
                    .setPositiveButton("OK", null)
                    .setNegativeButton("Cancel", null)
                    .show();
            }
        }
    }
}
