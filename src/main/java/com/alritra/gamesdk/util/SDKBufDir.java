package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folders on the shared storage that outlive the app (device id, cached configs), shared with the
 * maker's other games.
 */
public class SDKBufDir {

    /** The folder of that name on the shared storage, without a trailing separator. */
    public static String GetBufDir(String name) {
        // Reads and writes under this folder need the external storage permissions. Without them,
        // the file calls below fail and only log.
        return new File(Environment.getExternalStorageDirectory(), name).getPath();
    }

    /** The account folder of the given package on the shared storage, ending with a separator. */
    public static String GetAccountDBPath(Context context, String pkg) {
        return GetBufDir(pkg) + File.separator;
    }

    public static String readFile(String path) {
        return SDKCopy.readFile(new File(path));
    }

    /** Writes the text as UTF-8, making the folders on the way. */
    public static void writeFile(String path, String content) {
        File file = new File(path);
        // getParentFile is null for a bare file name, so pass a path with a folder. The result of
        // mkdirs is ignored; a failure shows up as the IOException below.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            SDKLog.e("write " + path + " failed", e);
        }
    }
}
