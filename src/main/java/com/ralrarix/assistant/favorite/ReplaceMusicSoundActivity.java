/*
 * Lets the user choose a sound to replace a custom one. It hosts a SoundFragment with search
 * hidden and forwards enterType (default 3) and position (default -1) from its intent. Leaving,
 * whether through the title bar's close button or finish, slides the screen out to the bottom.
 */
package com.ralrarix.assistant.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.music.SoundFragment;

/**
 * 替换自定义声音的界面
 */
public class ReplaceMusicSoundActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left button gets the close icon; its click handler is attached below, after the
        // fragment transaction is committed.
        setTitleBar(R.drawable.general_ic_close_normal, getString(R.string.replace_custom_title), -1);
        Bundle arguments = new Bundle();
        arguments.putInt("enterType", getIntent().getIntExtra("enterType", 3));
        arguments.putInt("position", getIntent().getIntExtra("position", -1));
        arguments.putBoolean("showSearch", false);
        Fragment fragment = new SoundFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment, fragment)
                .commit();
        // leftBtn comes from BaseTitleActivity and may be null, so the close handler is attached
        // only when the button exists.
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        // An enter animation of 0 means the returning screen appears without animation while this
        // one slides down.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
