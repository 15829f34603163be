/*
 * Asks the context whether this process, by its own pid and uid, holds the named permission.
 */
package com.cmcm.game.core.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
