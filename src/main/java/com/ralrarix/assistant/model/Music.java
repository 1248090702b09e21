package com.ralrarix.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One track of the music API. Stored as JSON in the extra of download and favorite records.
 */
public class Music implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public long mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("type")
    public MusicType mType;
    @SerializedName("artist")
    public String mArtist;
    @SerializedName("description")
    public String mDescription;
    @SerializedName("avatarUrl")
    public String mAvatarUrl;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("lrcUrl")
    public String mLrcUrl;
    @SerializedName("lyrics")
    public String mLyrics;

    /**
     * Two copies of one track (for example parsed twice from JSON) are equal: same id and type.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Music && ((Music) o).mId == mId && ((Music) o).mType == mType;
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }
}
