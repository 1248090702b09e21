/*
 * Drives a compact player bar: a MediaPlayer plays a local file, a progress bar follows its
 * position, and buttons pause, resume or skip. onFinishInflate must run before other calls, since
 * it binds the child views and listeners that resume, play and setProgress use. Skipping and
 * natural completion share one flow: ask the playlist for the next Music, then stop and hide the
 * player if there is none or its file is gone. Otherwise a DownloadTask runs and the track goes to
 * App.getPlayer().play. Pause, resume and stop are posted as PlayerEvent on the default EventBus.
 */
package com.ralrarix.assistant.view;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.connection.task.MusicStopTask;
import com.ralrarix.assistant.connection.task.PlayProgressReport;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.MusicDataSource;
import com.ralrarix.assistant.music.MusicPlayActivity;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.music.loader.ProgressHandler;
import com.ralrarix.assistant.utils.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MusicPlayView extends RelativeLayout {
    /**
     * Source of the next track for both skip and completion; when it is null, both treat the queue
     * as finished.
     */
    MusicDataSource playlist;
    ProgressBar progressBar;
    public ImageView playButton;
    ImageView actionButton;
    public String playingPath;
    public File playingFile;
    public Music currentMusic;
    public ProgressHandler progressTimer;

    public TextView musicNameView;
    public TextView artistNameView;
    public ImageView artistAvatarView;

    /**
     * Released and replaced on each play call, and left null after a failed prepare.
     * getCurrentPosition and getDuration read it without a null check, so call them only after a
     * successful play.
     */
    public MediaPlayer mediaPlayer;

    public MusicPlayView(Context context) {
        super(context);
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataSource(MusicDataSource dataSource) {
        this.playlist = dataSource;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        playButton = (ImageView) findViewById(R.id.play);
        actionButton = (ImageView) findViewById(R.id.action_button);

        musicNameView = (TextView) findViewById(R.id.music_name);
        artistNameView = (TextView) findViewById(R.id.artist_name);
        artistAvatarView = (ImageView) findViewById(R.id.artist_avatar);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player that exists but is idle counts as paused, so the tap resumes and
                // reports the bar's position. Otherwise the tap pauses, shows the play icon, posts
                // PAUSE and runs a MusicStopTask with the same position and path.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    resume();
                    new PlayProgressReport(progressBar.getProgress(), playingPath, DownloadRequest.Type.MUSIC.ordinal()).run();
                } else if (mediaPlayer != null) { //正在播放
                    playButton.setImageResource(R.drawable.general_ic_bigplay_normal);
                    mediaPlayer.pause();
                    EventBus.getDefault().post(new PlayerEvent(currentMusic, PlayerEvent.State.PAUSE));
                    new MusicStopTask(progressBar.getProgress(), playingPath, DownloadRequest.Type.MUSIC.ordinal()).run();
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar itself opens MusicPlayActivity for the current track. It starts
                // from the foreground activity when App knows one, and from the application
                // context otherwise.
                MusicPlayActivity.start(currentMusic, App.getCurrentActivity() == null ? App.getContext() : App.getCurrentActivity());
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the next track is chosen, so a STOP event posted below carries
                // null; the analytics below still name the track that was playing.
                String musicName = currentMusic != null ? currentMusic.mName : "";
                currentMusic = null;
                Music next = null;
                if (playlist != null) {
                    next = playlist.next();
                }
                if (next == null) {
                    EventBus.getDefault().post(new PlayerEvent(currentMusic, PlayerEvent.State.STOP));
                    App.getPlayer().hidePlayer();
                } else {
                    // A next track plays only if its file exists at App.getFileDir() plus its built
                    // file name. Otherwise playback stops and the player is hidden.
                    if(!new File(App.getFileDir() + MusicUtils.buildFileName(next)).exists()){
                        Toast.makeText(getContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                        App.getPlayer().stop();
                        App.getPlayer().hidePlayer();
                    }else{
                        // The DownloadTask gets the built file name, the MUSIC type ordinal and
                        // the track as Gson JSON. It runs on this thread before play is requested.
                        new DownloadTask(MusicUtils.buildFileName(next), DownloadRequest.Type.MUSIC.ordinal(), new Gson().toJson(next)).run();
                        App.getPlayer().play(new PlayItem(next));
                    }
                }

                // Analytics go out after the skip is handled. They carry the connection state and
                // the name captured before currentMusic was cleared, which is empty when nothing
                // was playing.
                Map<String, String> value = new HashMap<>();
                value.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                value.put("musicName", musicName);
                MobclickAgent.onEvent(App.getContext(), "nextMusic", value);
            }
        });
        // Posted so it runs after layout, when getHitRect returns real bounds; before layout the
        // rect is still empty. Each side grows by 20dp, so a 24dp button gets a 64dp square
        // target.
        post(new Runnable() {
            @Override
            public void run() {
                // 为actionButton设置20dp的触摸代理区域
                Rect bounds = new Rect();
                actionButton.getHitRect(bounds);
                bounds.right += DisplayUtils.dip2px(getContext(), 20);
                bounds.left -= DisplayUtils.dip2px(getContext(), 20);
                bounds.top -= DisplayUtils.dip2px(getContext(), 20);
                bounds.bottom += DisplayUtils.dip2px(getContext(), 20);
                TouchDelegate touchDelegate = new TouchDelegate(bounds, actionButton);
                // The hit rect is in the parent's coordinates, so the parent hands touches on.
                ((View) actionButton.getParent()).setTouchDelegate(touchDelegate);
            }
        });

        // Each run of the timer calls updateProgress, which moves the bar only while audio is
        // actually playing.
        progressTimer = new ProgressHandler(100, new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        });
    }

    /**
     * Restarts from the bar's position, not the player's. This works because play sets the bar's
     * max to the duration and updateProgress fills it from getCurrentPosition, both in
     * milliseconds: a bar at 30000 seeks to 30 seconds. RESUME is posted even when there is no
     * player.
     */
    public void resume() {
        if (mediaPlayer != null) {
            playButton.setImageResource(R.drawable.general_ic_bigstop_normal);
            mediaPlayer.seekTo(progressBar.getProgress());
            mediaPlayer.start();
            setVolume(1.0f, 1.0f);
        }
        EventBus.getDefault().post(new PlayerEvent(currentMusic, PlayerEvent.State.RESUME));
    }

    public int getCurrentPosition(){
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration(){
        return mediaPlayer.getDuration();
    }

    /**
     * False when no player exists, so callers need no null check of their own.
     */
    public final boolean isPlaying(){
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Sets the bar directly; the next resume seeks to this value.
     */
    public void setProgress(int position){
        progressBar.setProgress(position);
    }

    /**
     * Any exception from the player during a tick is swallowed, so a timer run never throws out of
     * here.
     */
    public final void updateProgress() {
        try {
            if (isPlaying()) {
                progressBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        } catch (Exception ignore) {
        }
    }



    /**
     * Releases the previous player before creating a new one, so only one player holds audio at a
     * time. prepare() is synchronous and blocks until the file is ready. A failure is printed and
     * the unprepared player released, so mediaPlayer is then null.
     */
    public void play(File playingFile){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            this.mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(playingFile.getPath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // Max becomes the duration in milliseconds, so the bar's progress and seekTo use one
            // unit.
            progressBar.setMax(mediaPlayer.getDuration());
            // Registered before start, so the end of this file triggers the same next-track flow
            // as the skip button.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Cleared first, so a STOP event posted below carries null.
                    currentMusic = null;
                    Music next = null;
                    if (playlist != null) {
                        next = playlist.next();
                    }
                    if (next == null) {
                        EventBus.getDefault().post(new PlayerEvent(currentMusic, PlayerEvent.State.STOP));
                        App.getPlayer().hidePlayer();
                    } else {
                        // A missing file stops and hides the player with a toast; the flow does
                        // not try further tracks in the playlist.
                        if(!new File(App.getFileDir() + MusicUtils.buildFileName(next)).exists()){
                            Toast.makeText(getContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                            App.getPlayer().stop();
                            App.getPlayer().hidePlayer();
                        }else{
                            new DownloadTask(MusicUtils.buildFileName(next), DownloadRequest.Type.MUSIC.ordinal(), new Gson().toJson(next)).run();
                            App.getPlayer().play(new PlayItem(next));
                        }
                    }
                }
            });
            mediaPlayer.start();

            // Set after start to full volume on both channels, the same level that resume restores
            // through setVolume.
            mediaPlayer.setVolume(1, 1);


        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Returns an empty string rather than null when no file is recorded.
     */
    public String getPlayingFilePath() {
        return playingFile != null ? playingFile.getPath() : "";
    }

    /**
     * Ignored when there is no player, so volume can be set before play or after a failed prepare.
     */
    public final void setVolume(float leftVolume, float rightVolume){
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
}
