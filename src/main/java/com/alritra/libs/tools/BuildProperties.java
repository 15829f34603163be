/*
 * Loads the system build properties once, at construction, and then answers lookups from memory.
 */
package com.alritra.libs.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * @className BuildProperties
 * @title 读取 /system/build.prop
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        // Environment.getRootDirectory() is the system partition; an unreadable file makes
        // newInstance throw IOException.
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            // Closed in finally, so a failed load does not leave the stream open.
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(final String name, final String defaultValue) {
        // Returns defaultValue when the key is absent.
        return properties.getProperty(name, defaultValue);
    }
}
