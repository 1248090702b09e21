package com.ralrarix.assistant.model;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a track of the music API; mValue is its number in the API's JSON and in file names.
 */
public enum MusicType {
    @SerializedName("1") LIP(1),
    @SerializedName("2") KARA(2),
    @SerializedName("3") BGM(3);

    public final int mValue;

    MusicType(int value) {
        mValue = value;
    }
}
