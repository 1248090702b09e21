/*
 * Shows the activity_guide layout and finishes on a tap on the root content view; it does nothing
 * else.
 */
package com.ralrarix.assistant.guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrarix.assistant.R;

/**
 * The guide MainActivity opens on first launch; a tap anywhere closes it.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // android.R.id.content is the container holding the layout, so a tap anywhere that no
        // child consumes lands here.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
