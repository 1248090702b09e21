/*
 * Screen that puts a new MusicTabFragment into the content_fragment container each time it is
 * created.
 */
package com.ralrarix.assistant.music;

import android.os.Bundle;

import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;

public class MusicActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_fragment, new MusicTabFragment())
            .commit();
    }
}
