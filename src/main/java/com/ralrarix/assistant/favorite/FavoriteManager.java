/*
 * Keeps the ordered list of favorite UserRecords in memory, indexed by identity, and mirrors each
 * change to the database on one background thread. Memory changes happen at once on the caller's
 * thread, while database writes are queued to the handler, which runs them in posting order.
 * saveRecord appends or overwrites a slot, and removeRecord resets positions to list indexes.
 * getRecords and FavoriteListRequest both reload the list and rebuild the index.
 */
package com.ralrarix.assistant.favorite;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.UserRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteManager {
    /**
     * Bound to the userRecord worker thread's looper, so all posted database work runs one task at
     * a time off the caller's thread.
     */
    private Handler handler;
    /**
     * Maps each identity to the same object held in records, so changes made through either are
     * seen by both.
     */
    Map<String,UserRecord> recordsByIdentity;
    List<UserRecord> records;

    public FavoriteManager() {
        // The thread is started before its looper is requested, because getLooper waits for a
        // started thread.
        HandlerThread worker = new HandlerThread("userRecord");
        worker.start();
        this.handler = new Handler(worker.getLooper());
        this.recordsByIdentity = new HashMap<String, UserRecord>();
        this.records = new ArrayList<UserRecord>();
    }

    // position -1 appends a new record; any other position puts the record into that slot
    public final void saveRecord(final UserRecord record) {
        if(record.getPosition()==-1) {
            // Appending an identity that is already present changes nothing, neither in memory nor
            // in the database.
            if (recordsByIdentity.get(record.getIdentity()) == null) {
                if (!records.isEmpty()) {
                    // The new position is one past the last record's position: with positions
                    // 0,1,2 the new record gets 3.
                    record.setPosition(records.get(records.size() - 1).getPosition() + 1);
                } else {
                    record.setPosition(0);
                }
                records.add(record);
                recordsByIdentity.put(record.getIdentity(), record);
                this.handler.post(new Runnable() {
                    public final void run() {
                        DatabaseManager.getInstance().insertOrReplaceUserRecord(record);
                    }
                });
            }
        }else{
            final UserRecord origin=recordsByIdentity.get(record.getIdentity());
            // A position at or past the list size is ignored entirely.
            if(record.getPosition()<records.size()) {
                final UserRecord userRecord = records.get(record.getPosition());
                // Identity already listed: the record now in the target slot moves to origin's old
                // slot and position, and the incoming record takes the target slot. Saving B at 0
                // when A sits at 0 and B at 2 leaves B at 0 and A at 2.
                if(origin!=null){
                    userRecord.setPosition(origin.getPosition());
                    recordsByIdentity.put(userRecord.getIdentity(),userRecord);
                    records.set(record.getPosition(),record);
                    records.set(origin.getPosition(),userRecord);
                    this.handler.post(new Runnable() {
                        public final void run() {
                            DatabaseManager.getInstance().insertOrReplaceUserRecord(userRecord);
                            DatabaseManager.getInstance().insertOrReplaceUserRecord(record);
                        }
                    });
                }else{
                    // New identity: the record in the target slot is overwritten, its index entry
                    // is dropped and it is deleted from the database before the incoming record is
                    // written.
                    recordsByIdentity.remove(userRecord.getIdentity());
                    records.set(record.getPosition(),record);
                    this.handler.post(new Runnable() {
                        public final void run() {
                            DatabaseManager.getInstance().deleteUserRecord(userRecord.getIdentity());
                            DatabaseManager.getInstance().insertOrReplaceUserRecord(record);
                        }
                    });
                }
                // Set in both branches, so the index entry for this identity now points to the
                // incoming object, replacing origin when there was one.
                recordsByIdentity.put(record.getIdentity(),record);
            }
        }
    }

    public final void removeRecord(final String identity) {
        UserRecord record = this.recordsByIdentity.remove(identity);
        if (record != null) {
            // Removal uses the stored position as the list index; an unknown identity removes
            // nothing, but the list is still renumbered and rewritten.
            if (record.getPosition() < this.records.size()) {
                this.records.remove(record.getPosition().intValue());
            }
        }
        // Positions are reset to list indexes, in memory and in the database, and the index is
        // rebuilt. Removing the middle of 0,1,2 leaves 0,1.
        final List<UserRecord> renumbered = new ArrayList<UserRecord>(this.records);
        this.recordsByIdentity.clear();
        for (int i = 0; i < this.records.size(); i++) {
            UserRecord renumberedRecord=this.records.get(i);
            renumberedRecord.setPosition(i);
            this.recordsByIdentity.put(renumberedRecord.getIdentity(), renumberedRecord);
        }
        // The worker deletes the removed identity, then rewrites every remaining record from the
        // snapshot, which shares the record objects whose positions were just reset.
        this.handler.post(new Runnable() {
            public final void run() {
                DatabaseManager.getInstance().deleteUserRecord(identity);
                for (UserRecord renumberedRecord : renumbered) {
                    DatabaseManager.getInstance().insertOrReplaceUserRecord(renumberedRecord);
                }
            }
        });
    }

    /**
     * Reloads from the database only when the in-memory list is null or empty, then rebuilds the
     * identity index either way; unlike FavoriteListRequest, this load passes no type filter.
     */
    public final List<UserRecord> getRecords() {
        if (this.records == null || this.records.isEmpty()) {
            this.records = DatabaseManager.getInstance().loadCustomUserRecords();
        }
        this.recordsByIdentity.clear();
        for (UserRecord userRecord : this.records) {
            this.recordsByIdentity.put(userRecord.getIdentity(), userRecord);
        }
        return this.records;
    }
}
