/*
 * Reads a whole file into a String for callers that want text and can handle null on failure.
 */
package com.alritra.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKCopy {

    /** The whole file as UTF-8 text, or null when it cannot be read. */
    public static String readFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at the end of the file, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // Decoding after all bytes are gathered keeps multi-byte characters that span two
                // 4096-byte buffers intact.
                return out.toString("UTF-8");
            } finally {
                // An IOException from close is also caught below, so the method then returns null
                // even though the read succeeded.
                in.close();
            }
        } catch (IOException e) {
            SDKLog.e("read " + file + " failed", e);
            return null;
        }
    }
}
