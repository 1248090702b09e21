package com.ralrarix.assistant.music;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.view.MusicPlayView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The floating music player: a MusicPlayView, which holds the MediaPlayer, shown at the bottom of
 * the current activity. AudioPlayer drives it; attached is true while the view is shown.
 */
public final class MusicPreviewController {
    /** The app's one controller, read by the player screen for position and duration. */
    static MusicPreviewController current;

    public boolean attached;
    public MusicPlayView playView;
    HistoryMusicDataSource playlist;

    public MusicPreviewController() {
        current = this;
    }

    /**
     * Plays the downloaded file of the music; next and previous then walk the downloaded list.
     */
    public void play(Music music) {
        if (playView == null) {
            playView = (MusicPlayView) DisplayUtils.inflate(App.getContext(), R.layout.music_preview);
        }
        playlist = new HistoryMusicDataSource(music);
        playView.setDataSource(playlist);
        playView.currentMusic = music;
        playView.playingPath = MusicUtils.buildFileName(music);
        playView.playingFile = new File(App.getFileDir() + playView.playingPath);
        playView.musicNameView.setText(music.mName);
        playView.artistNameView.setText(music.mArtist);
        Glide.with(App.getContext()).load(music.mAvatarUrl).asBitmap()
                .placeholder(R.drawable.general_img_music_header_default).into(playView.artistAvatarView);
        playView.playButton.setImageResource(R.drawable.general_ic_bigstop_normal);
        playView.play(playView.playingFile);
        playView.progressTimer.start();
    }

    /**
     * Shows the player at the bottom of the current activity.
     */
    public void showPlayer() {
        Activity activity = App.getCurrentActivity();
        if (playView == null || activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (playView.getParent() != content) {
            hide();
            content.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        attached = true;
    }

    /**
     * Removes the player from the screen; the music goes on.
     */
    public void hide() {
        if (playView != null && playView.getParent() != null) {
            ((ViewGroup) playView.getParent()).removeView(playView);
        }
        attached = false;
    }

    /**
     * Stops the music where it is and hides the player.
     */
    public void stop() {
        if (isPlaying()) {
            playView.mediaPlayer.pause();
            playView.playButton.setImageResource(R.drawable.general_ic_bigplay_normal);
        }
        if (playView != null) {
            playView.progressTimer.stop();
        }
        hide();
    }

    public void pause() {
        if (isPlaying()) {
            playView.mediaPlayer.pause();
            playView.playButton.setImageResource(R.drawable.general_ic_bigplay_normal);
            EventBus.getDefault().post(new PlayerEvent(playView.currentMusic, PlayerEvent.State.PAUSE));
        }
    }

    public void resume() {
        if (playView != null) {
            playView.resume();
            playView.progressTimer.start();
        }
    }

    /**
     * The bar is moved too, since resume restarts at the bar's position.
     */
    public void seekTo(int position) {
        if (playView != null && playView.mediaPlayer != null) {
            playView.setProgress(position);
            playView.mediaPlayer.seekTo(position);
        }
    }

    public void setVolume(float left, float right) {
        if (playView != null) {
            playView.setVolume(left, right);
        }
    }

    public void setMusicMode(int mode) {
        if (playView != null && playView.mediaPlayer != null) {
            playView.mediaPlayer.setAudioStreamType(mode);
        }
    }

    public void playNext() {
        if (playlist != null) {
            skipTo(playlist.next());
        }
    }

    public void playPrevious() {
        if (playlist != null) {
            skipTo(playlist.previous());
        }
    }

    /**
     * As the player's next button: the peer is told and the track plays; a missing file stops.
     */
    private void skipTo(Music music) {
        if (!new File(App.getFileDir() + MusicUtils.buildFileName(music)).exists()) {
            Toast.makeText(App.getContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
            stop();
            return;
        }
        new DownloadTask(MusicUtils.buildFileName(music), DownloadRequest.Type.MUSIC.ordinal(), new Gson().toJson(music)).run();
        App.getPlayer().play(new PlayItem(music));
    }

    public boolean isPlaying() {
        return playView != null && playView.isPlaying();
    }
}
