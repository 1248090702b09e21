package com.ralrarix.assistant.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.MusicStopTask;
import com.ralrarix.assistant.connection.task.PlayProgressReport;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Lyrics;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.music.loader.ProgressHandler;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.view.MusicPlayView;

import java.util.List;

/**
 * The player screen of the "music" extra: play and pause, next, a seek bar and the lyric line
 * being sung. The floating player is hidden while this screen shows.
 */
public final class MusicPlayFragment extends Fragment {
    static final int MUSIC = DownloadRequest.Type.MUSIC.ordinal();

    Music music;
    List<Lyrics.Line> lines;
    TextView nameView;
    TextView artistView;
    TextView lyricsView;
    ImageView avatarView;
    ImageView playButton;
    SeekBar progressBar;
    final ProgressHandler ticker = new ProgressHandler(200, new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_play_fragment, container, false);
        nameView = (TextView) view.findViewById(R.id.name);
        artistView = (TextView) view.findViewById(R.id.artist_name);
        lyricsView = (TextView) view.findViewById(R.id.lyrics);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        playButton = (ImageView) view.findViewById(R.id.play);
        progressBar = (SeekBar) view.findViewById(R.id.progress);

        final PlayerControl player = App.getPlayer();
        Music extra = (Music) getActivity().getIntent().getSerializableExtra("music");
        PlayItem last = player.getLastMusicSource();
        // The lists start the track before opening this screen; otherwise it starts here.
        if (extra != null && (last == null || !extra.equals(last.music) || !player.isPlayingType(MUSIC))) {
            player.play(new PlayItem(extra));
        }
        player.hidePlayer();
        bind(extra);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = progressBar.getProgress();
                if (player.isPlayingType(MUSIC)) {
                    player.pause();
                    new MusicStopTask(position, MusicUtils.buildFileName(music), MUSIC).run();
                } else {
                    player.resume();
                    new PlayProgressReport(position, MusicUtils.buildFileName(music), MUSIC).run();
                }
                refresh();
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playNext();
                player.hidePlayer();
                refresh();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
                new PlayProgressReport(seekBar.getProgress(), MusicUtils.buildFileName(music), MUSIC).run();
            }
        });
        ticker.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ticker.stop();
        // Back on the list, the floating player shows the music that goes on.
        if (App.getPlayer().isPlayingType(MUSIC)) {
            App.getPlayer().showPlayer();
        }
    }

    /**
     * Shows the track and splits its lyrics into lines that fit the lyrics view.
     */
    void bind(Music music) {
        this.music = music;
        if (music == null) {
            return;
        }
        nameView.setText(music.mName);
        artistView.setText(music.mArtist);
        Glide.with(this).load(music.mAvatarUrl).asBitmap()
                .placeholder(R.drawable.general_img_music_header_default).into(avatarView);
        lines = Lyrics.parse(music.mLyrics).mLines;
        int width = DisplayUtils.getScreenWidth(getContext()) - lyricsView.getPaddingLeft() - lyricsView.getPaddingRight();
        MusicUtils.wrapLyricLines(lines, lyricsView.getPaint(), width);
    }

    /**
     * Follows the player: the track (it changes on next or at the end), the play state, the
     * position and the lyric line of that position.
     */
    void refresh() {
        PlayItem last = App.getPlayer().getLastMusicSource();
        if (last != null && last.music != null && !last.music.equals(music)) {
            bind(last.music);
        }
        boolean playing = App.getPlayer().isPlayingType(MUSIC);
        playButton.setImageResource(playing ? R.drawable.general_ic_bigstop_normal : R.drawable.general_ic_bigplay_normal);
        MusicPlayView playView = MusicPreviewController.current.playView;
        // A player that failed to prepare has no position to read.
        if (playView == null || !playView.isPlaying() || lines == null) {
            return;
        }
        int position = playView.getCurrentPosition();
        progressBar.setMax(playView.getDuration());
        progressBar.setProgress(position);
        lyricsView.setText(currentLyrics(lines, position));
    }

    /**
     * The line sung at the position: every line with the latest start not after it, since a
     * wrapped line keeps its start in each part.
     */
    static String currentLyrics(List<Lyrics.Line> lines, long position) {
        long start = -1;
        for (Lyrics.Line line : lines) {
            if (line.mStart <= position) {
                start = line.mStart;
            }
        }
        StringBuilder text = new StringBuilder();
        for (Lyrics.Line line : lines) {
            if (line.mStart == start) {
                text.append(text.length() == 0 ? "" : "\n").append(line.mText);
            }
        }
        return text.toString();
    }
}
