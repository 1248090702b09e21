/*
 * A base activity that sets its content from getLayoutResId, which subclasses may override, and
 * wires optional title bar views found by id. Any of these views may be missing, so every use
 * checks for null. It reports pause and resume to MobclickAgent and ignores any Throwable from it.
 * It also tells the shared player when the app leaves the foreground: on onStop, on Home, and on
 * Back in MainActivity; onResume marks the app as in the foreground again.
 */
package com.ralrarix.assistant;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.utils.AppStateUtils;

public class BaseTitleActivity extends AppCompatActivity {
    protected TextView leftTitle;
    protected ImageView rightBtn;
    public ImageView leftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        leftTitle =  (TextView) findViewById(R.id.left_title);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        if(leftTitle != null) {
            leftTitle.setText(R.string.app_name);
        }
    }

    /**
     * Passing -1 as an icon id hides that button while keeping its space. An empty leftText leaves
     * the current title unchanged.
     */
    protected void setTitleBar(int leftId,String leftText,int rightId) {
        if(leftTitle != null && !TextUtils.isEmpty(leftText)) {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText(leftText);
        }

        if(rightBtn != null) {
            if(rightId != -1) {
                rightBtn.setImageDrawable(getResources().getDrawable(rightId));
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.INVISIBLE);
            }
        }

        if(leftBtn != null) {
            if(leftId != -1) {
                leftBtn.setImageDrawable(getResources().getDrawable(leftId));
                leftBtn.setVisibility(View.VISIBLE);
            } else {
                leftBtn.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setInBackground(false);
        try {
            MobclickAgent.onResume(this);
        } catch (Throwable ignored) {
        }
    }

    protected int getLayoutResId() {
        return R.layout.fragment_layout;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is told only when no activity of the app is in the foreground, so switching
        // between the app's own screens does not hide it.
        if(!AppStateUtils.isForeground()) {
            App.getPlayer().onAppBackground();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_HOME:
                App.getPlayer().onAppBackground();
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back counts as leaving the app only when it is pressed in MainActivity.
                if(this instanceof MainActivity) {
                    App.getPlayer().onAppBackground();
                }
                break;
            default:
                break;
        }
        // The key is still passed on, so the default Home and Back handling runs.
        return super.onKeyDown(keyCode, event);
    }
}
