/*
 * Runs once per received intent on the IntentService worker thread. Each MediaStore row flagged as
 * music is copied into the entries list of a fresh MusicRetriever as a MusicItem. The cursor is
 * closed afterwards, and the entries list then picks the branch. If it is non-empty, only the
 * first entry's path is logged. If it is empty, the names of matching files in the external
 * storage root are logged.
 */
package com.ralrarix.assistant.music;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ralrarix.assistant.music.MusicRetriever.MusicItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Queries the MediaStore for music and, when nothing is found, lists the audio files in the
 * root of the external storage. The results are only logged.
 */
public class MusicFileScanService extends IntentService {
    /**
     * The dots are regex wildcards and find() searches anywhere in the name, so song.mp3 matches,
     * and so does any name holding "mp3", "aac" or "m4a" after some character.
     */
    Pattern audioPattern = Pattern.compile(".mp3|.aac|.m4a");

    public MusicFileScanService() {
        // IntentService uses this name for its worker thread.
        super("fileScan");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MusicRetriever musicRetriever = new MusicRetriever(getContentResolver());
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Log.i("MusicRetriever", "Querying media...");
        Log.i("MusicRetriever", "URI: " + uri.toString());
        // Passing no projection returns every column, and the selection keeps only rows whose
        // is_music column is 1.
        Cursor cursor = musicRetriever.contentResolver.query(uri, null, "is_music = 1", null, null);
        Log.i("MusicRetriever", "Query finished. " + (cursor == null ? "Returned NULL." : "Returned a cursor."));
        if (cursor == null) {
            Log.e("MusicRetriever", "Failed to retrieve music: cursor is null :-(");
        } else if (!cursor.moveToFirst()) {
            Log.e("MusicRetriever", "Failed to move cursor to first row (no query results).");
        } else {
            Log.i("MusicRetriever", "Listing...");
            // getColumnIndex returns -1 for a column the provider does not expose.
            int artistColumn = cursor.getColumnIndex("artist");
            int titleColumn = cursor.getColumnIndex("title");
            int albumColumn = cursor.getColumnIndex("album");
            int durationColumn = cursor.getColumnIndex("duration");
            int idColumn = cursor.getColumnIndex("_id");
            int dataColumn = cursor.getColumnIndex("_data");
            Log.i("MusicRetriever", "Title column index: " + titleColumn);
            Log.i("MusicRetriever", "ID column index: " + idColumn);
            // A do-while loop is used because moveToFirst() already placed the cursor on the first
            // row, which a while loop would skip.
            do {
                Log.i("MusicRetriever",
                        "ID: " + cursor.getString(idColumn) + " Title: " + cursor.getString(titleColumn));
                musicRetriever.entries.add(new MusicItem(cursor.getLong(idColumn), cursor.getString(artistColumn),
                        cursor.getString(titleColumn), cursor.getString(albumColumn), cursor.getLong(durationColumn),
                        cursor.getString(dataColumn)));
            } while (cursor.moveToNext());
            Log.i("MusicRetriever", "Done querying media. MusicRetriever is ready.");
        }
        // Closes the cursor on the empty-result path as well as after listing. It is skipped only
        // when the query returned null.
        if (cursor != null) {
            cursor.close();
        }
        if (musicRetriever.entries != null && !musicRetriever.entries.isEmpty()) {
            Log.d("MusicRetriever", musicRetriever.entries.get(0).path);
        } else {
            // Only the top level of the storage root is listed; subdirectories are not searched.
            File root = new File(Environment.getExternalStorageDirectory().getPath());
            // File.list returns null when the path is not a readable directory. That case is
            // logged the same way as no matches.
            String[] paths = root.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename) && audioPattern.matcher(filename).find();
                }
            });
            if (paths == null || paths.length == 0) {
                Log.d("MusicRetriever", "no music");
            } else {
                for (String path : paths) {
                    Log.d("MusicRetriever", path);
                }
            }
        }
    }
}
