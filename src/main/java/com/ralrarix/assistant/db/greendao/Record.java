/*
 * Holds one row of RECORD, keyed by a path below the app folder. SyncTask turns each row into a
 * FileMessage: it reads a null type or operation as 0, and keeps the file's own time when the
 * timestamp is null. RecordDao reads and writes these fields by column order.
 */
package com.ralrarix.assistant.db.greendao;

// Written in the form that greenDAO 2.1.0's generator gives for this schema.
/**
 * Entity mapped to table "RECORD". Keyed by file path; FILE_NAME came with schema version 2.
 */
public class Record {

    private String filePath;
    private String md5;
    private Integer type;
    /**
     * SyncTask sends this as the file operation: 0 to fetch, 1 to delete.
     */
    private Integer operation;
    /**
     * Boxed so an unset time stays null; only a non-null value replaces the time that
     * SyncTask.file computes.
     */
    private Long lastModifiedTimestamp;
    private String extra;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public Long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public void setLastModifiedTimestamp(Long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
