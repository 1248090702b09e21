/*
 * Downloads a song's lyrics file on a background thread, but only when the Music has no lyrics
 * text yet and does have a lyrics URL. It then reads the saved file as UTF-8 into that same Music
 * object and reports back on the main thread. An IOException is returned as the task result
 * instead of being thrown. onPostExecute turns a null result into a success callback carrying the
 * updated Music and a non-null result into a NetworkError for the error listener.
 */
package com.ralrarix.assistant.music.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.yxcorp.utility.io.ReaderUtils;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.download.FileDownloader;
import com.ralrarix.assistant.model.Music;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class LyricsDownloadTask extends AsyncTask<Void, Void, Throwable> {

    final Music music;
    final Response.Listener listener;
    final Response.ErrorListener errorListener;

    LyricsDownloadTask(Music music, Response.Listener<Music> listener, Response.ErrorListener errorListener) {
        super();
        this.music = music;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected final Throwable doInBackground(Void... params) {
        return downloadLyrics();
    }

    @Override
    protected final void onPostExecute(Throwable result) {
        // Either listener may be null, and then that outcome is simply dropped.
        if (result == null && listener != null) {
            listener.onResponse(music);
        } else if (result != null && errorListener != null) {
            errorListener.onErrorResponse(new NetworkError(result));
        }
    }

    private Throwable downloadLyrics() {
        Throwable throwable = null;
        // With lyrics already present or no URL, nothing is downloaded and the task still reports
        // success.
        if (TextUtils.isEmpty(music.mLyrics) && !TextUtils.isEmpty(music.mLrcUrl)) {
            File file = MusicUtils.getLyricsFile(music);
            try {
                DownloadRequest request = new DownloadRequest();
                request.url = music.mLrcUrl;
                request.filePath = file.getPath();
                request.name = file.getName();
                request.identity = file.getName();
                // The file is read back from the same path given as request.filePath once this
                // call returns.
                FileDownloader.download(request);
                music.mLyrics = ReaderUtils.readAll(new InputStreamReader(new BufferedInputStream(new FileInputStream(file)), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught here; any other exception escapes doInBackground.
                throwable = e;
            }
        }
        return throwable;
    }
}
