/*
 * Holds one row of the USER_RECORD table as a plain bean; UserRecordDao reads its getters to bind
 * columns on writes and calls its setters to fill it from a cursor on reads.
 */
package com.ralrarix.assistant.db.greendao;

// Written in the form that greenDAO 2.1.0's generator gives for this schema.
/**
 * Entity mapped to table "USER_RECORD". Favorites keyed by identity.
 */
public class UserRecord {

    /**
     * The primary key; UserRecordDao.getKey returns it, and the table declares it NOT NULL, so it
     * has to be set before an insert.
     */
    private String identity;
    private String name;
    /**
     * Boxed types let a column come back as null when the database holds NULL, because readEntity
     * checks isNull before converting.
     */
    private Integer type;
    private Integer position;
    private String extra;
    private Long lastModifiedTimestamp;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public void setLastModifiedTimestamp(Long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

}
