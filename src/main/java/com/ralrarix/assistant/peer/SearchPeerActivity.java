package com.ralrarix.assistant.peer;

import android.os.Bundle;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;

public class SearchPeerActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d().a().b(R.id.content_fragment, new SearchPeerFragment()).a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setPending(false);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_layout_no_title;
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish() directly so the slide-out-to-bottom exit
        // animation replaces the default one.
        super.finish();
        overridePendingTransition(R.anim.placehold_anim, R.anim.slide_out_to_bottom);
    }
}
