/*
 * Player screen that hosts a MusicPlayFragment in a layout without a title. start() puts the track
 * in the "music" extra and launches the screen. It slides the screen in from the bottom when
 * called from an activity. onCreate() sets two App flags, attaches the fragment and sets the
 * shared player to full volume. finish() slides the screen out to the bottom.
 */
package com.ralrarix.assistant.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.model.Music;

public class MusicPlayActivity extends BaseTitleActivity {

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_layout_no_title;
    }

    public static void start(Music music, Context context) {
        Intent intent = new Intent(context, MusicPlayActivity.class);
        intent.putExtra("music", music);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition must follow startActivity directly to apply to this launch; only an
        // Activity has overridePendingTransition.
        if(context instanceof Activity)
            ((Activity)context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.setInBackground(false);
        App.setPending(true);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_fragment, new MusicPlayFragment())
            .commit();
        // 1.0 on both channels is the full level for MediaPlayer-style volume.
        App.getPlayer().setVolume(1.0F, 1.0F);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit plays as a slide down, with no animation for the
        // screen beneath.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
