/*
 * Search screen that hosts a MusicSearchFragment in a layout without a title. start() passes the
 * search text in the "keyword" extra. It adds the new-task flag when the caller is not an
 * activity, because Android requires it then.
 */
package com.ralrarix.assistant.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;

public class MusicSearchActivity extends BaseTitleActivity {

    public static void start(String keyword, Context context) {
        Intent intent = new Intent(context, MusicSearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Code that reads the search text must use this same "keyword" key.
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MusicSearchFragment fragment = new MusicSearchFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_fragment, fragment)
            .commit();
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_layout_no_title;
    }
}
