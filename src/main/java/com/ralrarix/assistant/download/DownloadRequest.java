/*
 * Mutable description of one download, plus a mapping from stored type ordinals back to Type.
 */
package com.ralrarix.assistant.download;

public final class DownloadRequest {
    public String url;
    public String name;
    public String filePath;
    public long contentLength;
    public String identity;
    public Type type = Type.MUSIC;
    public String extra;
    public String md5;

    public static Type typeFromOrdinal(int ordinal) {
        if (ordinal == Type.MUSIC.ordinal()) {
            return Type.MUSIC;
        }

        if (ordinal == Type.DEFAULT_SOUND.ordinal()) {
            return Type.DEFAULT_SOUND;
        }

        if (ordinal == Type.CUSTOM_SOUND.ordinal()) {
            return Type.CUSTOM_SOUND;
        }

        return null;
    }

    /**
     * Ordinals are saved with each download record, so reordering constants changes how saved rows
     * are read; an unknown ordinal maps to null.
     */
    public enum Type {
        MUSIC,
        //平台默认音效
        DEFAULT_SOUND,
        //平台自定义音效
        CUSTOM_SOUND
    }

}
