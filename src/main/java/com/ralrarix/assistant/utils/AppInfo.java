package com.ralrarix.assistant.utils;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * The app's folders on external storage. Each path ends with a separator and exists once asked for.
 */
public final class AppInfo {

    public static String getRootDir() {
        return dir(new File(Environment.getExternalStorageDirectory(), "liveAssistant"));
    }

    /** The folder of the app's files, the ones shared with the peer; callers append a relative path. */
    public static String getFileDir() {
        return dir(new File(getRootDir(), "files"));
    }

    public static String getSoundDir() {
        return dir(new File(getFileDir(), "sound"));
    }

    /** A new id for each start of the app. */
    public static String getSessionId() {
        return UUID.randomUUID().toString();
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
