package com.alritra.libs.tools;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * @className FlymeUtils
 * @title FlymeUtils 工具类
 *
 */
public final class FlymeUtils {


    /**
     * 判断是否 为 flyme 系统
     */
    public static boolean isFlyme(){
        // Flyme is recognised by Build exposing a hasSmartBar method. When it is absent, getMethod
        // throws and this returns false.
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
}
