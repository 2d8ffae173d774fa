/*
 * Loads an assets file into Properties, and turns an unreadable file into null plus a debug line
 * rather than an exception.
 */
package com.dalterio.framework.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads files from the app's assets.
 */
public class AssetsUtil {

    /**
     * Loads the assets file as Properties, or returns null when it can't be read.
     */
    public static Properties loadProperties(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            // A UTF-8 reader keeps non-ASCII values intact, where Properties.load on a bare stream
            // would read ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties;
        } catch (IOException e) {
            SdkLog.d(context, "assets/" + fileName + " can't be read: " + e.getMessage());
            // Returning null, rather than an empty Properties, lets the caller tell a missing file
            // from one that has no keys.
            return null;
        }
    }
}
