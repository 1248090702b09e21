package com.ralrarix.assistant.music;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MusicFileScanServiceTest {

    @Test
    public void theScanLogsTheMusicOfTheMediaStore() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "artist", "title", "album", "duration", "_data"});
        cursor.addRow(new Object[]{5L, "Blue Tape", "Night Drive", "Tapes", 2000L, "/sdcard/Music/night.mp3"});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return "is_music = 1".equals(selection) ? cursor : null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        MusicFileScanService service = Robolectric.setupService(MusicFileScanService.class);
        service.onHandleIntent(new Intent());
        assertTrue(ShadowLog.getLogsForTag("MusicRetriever").stream()
                .anyMatch(log -> log.msg.equals("/sdcard/Music/night.mp3")));
    }
}
