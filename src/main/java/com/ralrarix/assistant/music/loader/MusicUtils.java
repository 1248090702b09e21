/*
 * Prepares Music for playback and manages its local files. BGM tracks first go through a URL
 * request whose listener is handed the caller's callbacks, while other types go straight to the
 * background lyrics download. Lyrics paths are built from the music id and type value under the
 * app file directory, and LyricsDownloadTask saves to that path. It also lists downloaded music by
 * parsing the JSON extras of music-type download records, and splits lyric lines so each fits a
 * pixel width.
 */
package com.ralrarix.assistant.music.loader;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Lyrics.Line;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MusicUtils {

    private static final String MUSIC_FILE_KEY = toCharCodes("music_file");

    private static final String LYRICS_FILE_KEY = toCharCodes("lyrics_file");

    private static final String OBJECT_FILE_KEY = toCharCodes("object_file");

    public static void prepareMusic(Music music, Response.Listener<Music> listener, Response.ErrorListener errorListener) {
        // The caller's callbacks are passed on through MusicUrlListener here rather than called
        // directly.
        if (music.mType == MusicType.BGM) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("music", String.valueOf(music.mId));
            MusicUrlRequest request = new MusicUrlRequest("http://api.assistant.example/rest/n/livesupport/url/v2", params,
                    new MusicUrlListener(music, listener, errorListener), errorListener);
            request.submit();
        } else {
            loadLyrics(music, listener, errorListener);
        }
    }

    static void loadLyrics(Music music, Response.Listener<Music> listener, Response.ErrorListener errorListener) {
        // THREAD_POOL_EXECUTOR lets several lyrics tasks run in parallel instead of queuing on the
        // default serial executor.
        new LyricsDownloadTask(music, listener, errorListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static File getLyricsFile(Music music) {
        // Plain string concatenation adds no separator, so the directory string is joined to the
        // name as returned.
        return new File(App.getFileDir() + buildFileName(music) + ".trcx");
    }

    public static String buildFileName(Music music) {
        // For example, id 42 with type value 3 gives "42_._3_._" followed by the fixed suffix.
        return music.mId + "_._" + music.mType.mValue + "_._08432hdp2dhfwe322hd90kkdewkd";
    }

    // Joins the character codes of the input with '%'
    private static String toCharCodes(String input) {
        char[] chars = input.toCharArray();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            result.append((int) chars[i]);
            // No '%' follows the last code, so "ab" gives "97%98", and empty input gives an empty
            // string.
            if (i != chars.length - 1) {
                result.append('%');
            }
        }
        return result.toString();
    }

    public static List<Music> getDownloadedMusics() {
        List<Music> downloadedMusics = new ArrayList<Music>();
        Gson gson = new Gson();
        // Iterates a copy, so changes to the manager's list made during the loop do not affect
        // this iteration.
        List<Download> downloads = new ArrayList<Download>(App.getDownloadManager().downloadList);
        if (!downloads.isEmpty()) {
            for (Download download : downloads) {
                // Download types are stored as enum ordinals, so the record is compared against
                // MUSIC's ordinal.
                if (download.getType() == DownloadRequest.Type.MUSIC.ordinal()) {
                    Music music = gson.fromJson(download.getExtra(), Music.class);
                    downloadedMusics.add(music);
                }
            }
        }
        return downloadedMusics;
    }

    // Splits lines wider than maxWidth, moving the overflow and its meta into a new line
    public static void wrapLyricLines(List<Line> lines, Paint paint, int maxWidth) {
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            int endIndex = line.mText.length();
            // Shrinks one character at a time until the prefix fits. It keeps at least one
            // character, so each pass moves less and the wrapping ends.
            while (endIndex > 1 && (int) paint.measureText(line.mText, 0, endIndex) > maxWidth) {
                endIndex--;
            }
            // When the whole text already fits, the line is left untouched.
            if (endIndex != line.mText.length()) {
                String newLineText = line.mText.substring(endIndex, line.mText.length()).trim();
                // If the overflow is only whitespace, nothing is split and the line keeps its full
                // text.
                if (!TextUtils.isEmpty(newLineText)) {
                    Line newLine = new Line();
                    // The wrapped part keeps the original start time.
                    newLine.mStart = line.mStart;
                    newLine.mText = newLineText;
                    newLine.mMeta = new ArrayList<>();
                    // Meta entries line up with character positions. Walking from the end means
                    // each removal leaves lower indexes intact, and inserting at the front keeps
                    // the moved entries in order. For example, with length 10, endIndex 6 and 8
                    // meta entries, j=9 and j=8 are skipped and entries 6 and 7 move over in that
                    // order.
                    for (int j = line.mText.length() - 1; j >= endIndex; j--) {
                        if (line.mMeta.size() > j) {
                            newLine.mMeta.add(0, line.mMeta.remove(j));
                        }
                    }
                    line.mText = line.mText.substring(0, endIndex);
                    // Inserting right after the current line means the loop visits the new line
                    // next, so it is wrapped again if it is still too wide.
                    lines.add(i + 1, newLine);
                }
            }
        }
    }
}
