package com.ralrarix.assistant.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a sound list: a built-in or custom sound (mType 1) or a group title (mType 2, 4).
 */
public class MusicItem {
    @SerializedName("name")
    public String mName;
    @SerializedName("type")
    public int mType;
    @SerializedName("filePath")
    public String mFilePath;
    @SerializedName("fileType")
    public int mFileType;
    @SerializedName("extra")
    public String mExtra;
}
