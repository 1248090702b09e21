/*
 * Shows a SearchPeerFragment in the content container using a layout without a title. It clears
 * the App pending flag on every resume and slides out to the bottom when finished.
 */
package com.ralrarix.assistant.peer;

import android.os.Bundle;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;

public class SearchPeerActivity extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, new SearchPeerFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.setPending(false);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_layout_no_title;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so that this transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.placehold_anim, R.anim.slide_out_to_bottom);
    }
}
