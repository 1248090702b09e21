/*
 * Holds one row of DOWNLOAD: identity is the primary key and the other fields are nullable
 * columns. The boxed Integers let NULL round-trip instead of turning into 0. DownloadDao reads and
 * writes these fields by column order.
 */
package com.ralrarix.assistant.db.greendao;

// Written in the form that greenDAO 2.1.0's generator gives for this schema.
/**
 * Entity mapped to table "DOWNLOAD". Keyed by identity; status is a DownloadInfo.State ordinal.
 */
public class Download {

    /**
     * Must be set before insert: the column is NOT NULL, and DownloadDao returns it as the key
     * after insert.
     */
    private String identity;
    private String url;
    /**
     * The snake-case name matches the DAO's Property name file_path and these accessor names.
     */
    private String file_path;
    private String md5;
    private Integer status;
    private Integer type;
    private String extra;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
