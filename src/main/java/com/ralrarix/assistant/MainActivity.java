/*
 * Hosts the app's four bottom tabs and swaps a fragment into the content area for each, with the
 * current Page value choosing the checked tab, title, left icon and fragment. switchPage is the
 * single path for tab changes: it stores the page, replaces the fragment, hides the peer hint,
 * redraws the title bar and sets the shared player's volume. Player, connection and sync events
 * arrive over EventBus on the main thread and update the music tab's spinning avatar, the player
 * volume and the title bar's progress bar or match button. Leaving an unfinished custom sound
 * first needs confirmation in a dialog.
 */
package com.ralrarix.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.customsound.CustomSoundFragment;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.ConnectionEvent;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.event.SyncEvent;
import com.ralrarix.assistant.favorite.AddFavoriteActivity;
import com.ralrarix.assistant.favorite.FavoriteTabsFragment;
import com.ralrarix.assistant.guide.GuideActivity;
import com.ralrarix.assistant.music.MusicPlayActivity;
import com.ralrarix.assistant.music.MusicTabFragment;
import com.ralrarix.assistant.music.SoundFragment;
import com.ralrarix.assistant.peer.SearchPeerActivity;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.utils.Prefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseTitleActivity {

    /**
     * Replaced on every visit to the SOUND page, while the other three fragments are created once
     * and reused.
     */
    private SoundFragment soundFragment;
    /**
     * Its idle flag tells checkCustomSoundHint whether leaving the custom sound page needs a
     * confirmation dialog.
     */
    CustomSoundFragment customSoundFragment;
    private MusicTabFragment musicFragment;
    FavoriteTabsFragment favoriteFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CloseDialogReceiver closeDialogReceiver = null;
    /**
     * Current tab. Defaults to SOUND, is restored from the "page" key of the saved state, and is
     * read by createFragment, favoriteIconRes and pageTitle.
     */
    Page page = Page.SOUND;

    private RadioButton soundTab;
    RadioButton customSoundTab;
    RadioButton musicTab;
    private RadioButton favoriteTab;

    /**
     * Chooses the match icon. It is set from ConnectionManager at start and from ConnectionEvents,
     * and cleared when the user opens peer search from the match button.
     */
    boolean connected;
    private TextView peerHint;
    private ProgressBar progressBar;
    /**
     * Created only when no peer is stored. switchPage, onActivityResult and a finished sync cancel
     * it and drop the reference.
     */
    private TranslateAnimation hintAnimation;
    /**
     * Null means no avatar spin is attached. refreshAvatar loads a new avatar only while it is
     * null, and resetMusicTab clears it.
     */
    RotateAnimation musicRotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The guide opens only while "showGuide" is false, which is also the value when the key is
        // missing; the next line sets it true, so later launches skip it.
        if (!Prefs.getPreferences().getBoolean("showGuide", false)) {
            startActivity(new Intent(MainActivity.this, GuideActivity.class));
        }
        Prefs.getPreferences().edit().putBoolean("showGuide", true).apply();
        closeDialogReceiver = new CloseDialogReceiver();
        // This broadcast is sent when system dialogs close, for example on the home key; the
        // receiver uses it to tell the player the app went to the background.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);
        connected = ConnectionManager.getInstance().isConnected();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        peerHint = (TextView) findViewById(R.id.peer_hint);
        // With no stored peer, the hint moves 10 px up and back every 200 ms without end, and
        // tapping it opens peer search.
        if (!Prefs.hasPeer()) {
            peerHint.setVisibility(View.VISIBLE);
            peerHint.clearAnimation();
            hintAnimation = new TranslateAnimation(0, 0, 0, -10);
            hintAnimation.setDuration(200);
            hintAnimation.setRepeatMode(TranslateAnimation.REVERSE);
            hintAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            peerHint.startAnimation(hintAnimation);
            peerHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent searchPeer = new Intent(MainActivity.this, SearchPeerActivity.class);
                    // Request code 17 is the one onActivityResult matches to hide the peer hint.
                    startActivityForResult(searchPeer, 17);
                    overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }
        EventBus.getDefault().register(this);
        // The overridden setTitleBar uses progressBar, so progressBar must be found before this
        // call.
        setTitleBar(favoriteIconRes(), pageTitle(), matchIconRes());
        View matchBtn = findViewById(R.id.right_btn);
        if (matchBtn != null) {
            matchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the link as down so the match icon shows unselected on the next title
                    // redraw, until a SUCCEED ConnectionEvent sets it back.
                    connected = false;
                    Intent searchPeer = new Intent(MainActivity.this, SearchPeerActivity.class);
                    startActivityForResult(searchPeer, 17);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.placehold_anim);
                }
            });
        }
        // Only the FAVORITE page gives the left button an action; on the other pages the click
        // does nothing.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (page) {
                    case FAVORITE:
                        // Add favorite
                        Intent addFavoriteSound = new Intent(MainActivity.this, AddFavoriteActivity.class);
                        // Passes the favorite fragment's current index to the add screen as
                        // "defaultIndex".
                        addFavoriteSound.putExtra("defaultIndex", favoriteFragment.getCurrentIndex());
                        startActivity(addFavoriteSound);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.placehold_anim);
                        break;
                }
            }
        });
        // Restores the page saved by onSaveInstanceState, so the fragment committed at the end of
        // onCreate matches the page from before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("page")) {
            page = (Page) savedInstanceState.getSerializable("page");
        }
        soundTab = (RadioButton) findViewById(R.id.first);
        if (soundTab != null) {
            soundTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkCustomSoundHint returns false while an unfinished custom sound is
                    // shown; the switch then happens only from the dialog's OK button.
                    if (checkCustomSoundHint(Page.SOUND)) {
                        switchPage(Page.SOUND);
                        Map<String, String> params = new HashMap<String, String>();
                        // Logged after switching, so the analytics event carries the page the user
                        // landed on.
                        params.put("page", page.name());
                        MobclickAgent.onEvent(MainActivity.this, "click_tab", params);
                    }
                }
            });
        }
        customSoundTab = (RadioButton) findViewById(R.id.second);
        if (customSoundTab != null) {
            customSoundTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No hint check here, since choosing the custom sound tab never leaves the
                    // custom sound page.
                    switchPage(Page.CUSTOM_SOUND);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", page.name());
                    MobclickAgent.onEvent(MainActivity.this, "click_tab", params);
                }
            });
        }
        musicTab = (RadioButton) findViewById(R.id.third);
        if (musicTab != null) {
            musicTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkCustomSoundHint(Page.MUSIC)) {
                        switchPage(Page.MUSIC);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("page", page.name());
                        MobclickAgent.onEvent(MainActivity.this, "click_tab", params);
                        // If music is already playing, opening the tab also opens the full player
                        // for the last music source.
                        if (App.getPlayer().isPlayingType(DownloadRequest.Type.MUSIC.ordinal())) {
                            MusicPlayActivity.start(App.getPlayer().getLastMusicSource().music, MainActivity.this);
                        }
                        // Restores the plain background and stops the spin, because onEvent skips
                        // avatar updates while page is MUSIC.
                        resetMusicTab();
                    }
                }
            });
        }
        // Hides the music tab for whitelisted channels; its listener and touch delegate are still
        // set up.
        if (App.isWhitelistedChannel()) {
            musicTab.setVisibility(View.GONE);
        }
        favoriteTab = (RadioButton) findViewById(R.id.fourth);
        if (favoriteTab != null) {
            favoriteTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkCustomSoundHint(Page.FAVORITE)) {
                        switchPage(Page.FAVORITE);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("page", page.name());
                        MobclickAgent.onEvent(MainActivity.this, "click_tab", params);
                    }
                }
            });
        }
        // Extend the music tab's touch area
        musicTab.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getHitRect returns real bounds. Both edges
                // move down by the same 18 dp, so the touch area keeps its height and reaches
                // below the tab.
                Rect delegateArea = new Rect();
                musicTab.getHitRect(delegateArea);
                delegateArea.top += DisplayUtils.dip2px(MainActivity.this, 18);
                delegateArea.bottom += DisplayUtils.dip2px(MainActivity.this, 18);
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, musicTab);
                musicTab.setTouchDelegate(touchDelegate);
            }
        });
        // createFragment also checks the matching tab and sets the player's pending flag, so those
        // follow the restored page too.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, createFragment()).commit();
    }

    // Asks before leaving an unfinished custom sound; returns whether the page may switch now
    private boolean checkCustomSoundHint(final Page page) {
        // A dialog appears only when the current page is CUSTOM_SOUND and its fragment is not
        // idle; every other case lets the switch go ahead at once.
        if (this.page == Page.CUSTOM_SOUND && customSoundFragment != null && !customSoundFragment.idle) {
            final AlertDialog dialog = DisplayUtils.createDialogBuilder(R.layout.hint_sound_dialog, this).setCancelable(true).create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
            View cancelButton = dialog.findViewById(R.id.cancel_button);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            View okButton = dialog.findViewById(R.id.ok_button);
            if (okButton != null) {
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Marked idle before switchPage, so the call below passes any later hint
                        // check instead of asking again.
                        customSoundFragment.idle = true;
                        switchPage(page);
                        App.getPlayer().setVolume(1f, 1f);
                    }
                });
            }
            // Checks the custom tab again, because the tapped RadioButton became checked by the
            // click even though the page stays.
            customSoundTab.setChecked(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Puts back the static music background and removes the spin; the null reference lets
     * refreshAvatar load a fresh avatar next time.
     */
    final void resetMusicTab() {
        musicTab.setBackgroundResource(R.drawable.music_bottom_bg);
        musicTab.setAnimation(null);
        musicRotateAnimation = null;
    }

    public final void switchPage(Page page) {
        // Stored first, because createFragment, favoriteIconRes and pageTitle all read this field.
        this.page = page;
        if (hintAnimation != null) {
            hintAnimation.cancel();
            hintAnimation = null;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, createFragment()).commit();
        // Any tab change hides the peer hint; only onCreate shows it.
        peerHint.setAnimation(null);
        peerHint.setVisibility(View.INVISIBLE);
        setTitleBar(favoriteIconRes(), pageTitle(), matchIconRes());
        // Any page but the custom sound page gets full volume; entering the custom sound page
        // releases the player instead.
        if (page != Page.CUSTOM_SOUND) {
            App.getPlayer().setVolume(1f, 1f);
        } else {
            App.getPlayer().release();
        }
    }

    @Override
    protected final void setTitleBar(int left, String title, int right) {
        super.setTitleBar(left, title, right);
        // The progress bar shows while connected with no sync pending; in every other state the
        // match button shows instead.
        if (ConnectionManager.getInstance().isConnected() && !ConnectionManager.getInstance().syncPending) {
            progressBar.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    private Fragment createFragment() {
        Fragment fragment;
        // Each page checks its own tab and sets the pending flag, which is true only for MUSIC.
        // FAVORITE, CUSTOM_SOUND and SOUND also refresh the music tab's avatar.
        switch (page) {
            case FAVORITE:
                App.setPending(false);
                if (favoriteFragment == null) {
                    favoriteFragment = new FavoriteTabsFragment();
                }
                favoriteTab.setChecked(true);
                refreshAvatar();
                fragment = favoriteFragment;
                break;
            case CUSTOM_SOUND:
                if (customSoundFragment == null) {
                    customSoundFragment = new CustomSoundFragment();
                }
                customSoundTab.setChecked(true);
                refreshAvatar();
                App.setPending(false);
                fragment = customSoundFragment;
                break;
            case MUSIC:
                if (musicFragment == null) {
                    musicFragment = new MusicTabFragment();
                }
                musicTab.setChecked(true);
                // On the music page, a playing music track brings up the player view.
                if (App.getPlayer().isPlayingType(DownloadRequest.Type.MUSIC.ordinal())) {
                    App.getPlayer().showPlayer();
                }
                App.setPending(true);
                fragment = musicFragment;
                break;
            case SOUND:
            default:
                App.setPending(false);
                // A new SoundFragment is built on every call, not reused.
                soundFragment = new SoundFragment();
                soundTab.setChecked(true);
                refreshAvatar();
                fragment = soundFragment;
                break;
        }
        return fragment;
    }

    private void refreshAvatar() {
        // Stops the player first. Then, if music is the playing type and no spin is attached, it
        // loads the current track's avatar and spins it on the music tab.
        App.getPlayer().stop();
        if (App.getPlayer().isPlayingType(DownloadRequest.Type.MUSIC.ordinal())
                && musicRotateAnimation == null) {
            PlayItem playItem = App.getPlayer().getCurrentSource();
            if (playItem != null && playItem.music != null && !TextUtils.isEmpty(playItem.music.mAvatarUrl)) {
                // Used as both the bitmap's target size and its corner radius; a radius that large
                // on a 40 dp square rounds the image into a circle.
                final int roundedCornerSize = DisplayUtils.dip2px(
                        MainActivity.this, 40.0F);
                Glide.with(MainActivity.this)
                        .load(playItem.music.mAvatarUrl)
                        .asBitmap()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>(roundedCornerSize, roundedCornerSize) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                RoundedBitmapDrawable roundedBitmapDrawable
                                        = RoundedBitmapDrawableFactory.create(MainActivity.this.getResources(), resource);
                                roundedBitmapDrawable.setGravity(Gravity.CENTER);
                                roundedBitmapDrawable.setCornerRadius(roundedCornerSize);
                                roundedBitmapDrawable.setAntiAlias(true);
                                // Clears the old animation first, so only one rotation is attached
                                // to the tab.
                                musicTab.setAnimation(null);
                                // One full turn about the tab's center every 3000 ms at constant
                                // speed, repeating without end.
                                musicRotateAnimation = new RotateAnimation(
                                        0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                musicRotateAnimation.setRepeatMode(Animation.RESTART);
                                musicRotateAnimation.setDuration(3000);
                                musicRotateAnimation.setRepeatCount(Animation.INFINITE);
                                musicRotateAnimation.setInterpolator(new LinearInterpolator());
                                musicTab.setBackground(roundedBitmapDrawable);
                                musicTab.setGravity(Gravity.CENTER);
                                musicTab.setAnimation(musicRotateAnimation);
                                musicRotateAnimation.start();
                            }
                        });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Page is an enum and so Serializable; onCreate casts the restored value back to Page.
        outState.putSerializable("page", page);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both the EventBus subscription and the broadcast receiver taken in onCreate.
        EventBus.getDefault().unregister(this);
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume with a prepared player, the music page advances to the next track; other pages
        // only refresh the music tab's avatar.
        if (App.getPlayer().isPrepared()) {
            if (page == Page.MUSIC) {
                App.getPlayer().playNext();
            } else {
                refreshAvatar();
            }
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                // Any return from peer search, whatever its result, stops and hides the peer hint.
                if (hintAnimation != null) {
                    hintAnimation.cancel();
                    hintAnimation = null;
                }
                peerHint.setAnimation(null);
                peerHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Forwards onResume to each attached fragment. Looping over an array copy keeps changes to
        // the list during a callback from breaking the loop, and a failure is only printed so the
        // remaining fragments still run.
        if (getSupportFragmentManager() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments.toArray(new Fragment[fragments.size()])) {
                    if (fragment != null) {
                        try {
                            fragment.onResume();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerEvent playerEvent) {
        // Avatar updates handle only music events off the music page: play or resume starts a new
        // spin, and stop or pause removes it.
        if (playerEvent.type == DownloadRequest.Type.MUSIC.ordinal() && page != Page.MUSIC) {
            switch (playerEvent.state) {
                case PLAY:
                case RESUME:
                    // Cleared so that the guard in refreshAvatar lets a new avatar load.
                    musicRotateAnimation = null;
                    refreshAvatar();
                    break;
                case STOP:
                case PAUSE:
                    resetMusicTab();
                    break;
                default:
                    break;
            }
        }
        // The custom sound page mutes output on every event. On other pages, music events leave
        // the volume alone, and other types mute on play or resume and restore full volume on stop
        // or pause.
        if (page == Page.CUSTOM_SOUND) {
            // Mute output while on the custom sound page
            App.getPlayer().setVolume(0f, 0f);
        } else {
            if (playerEvent.type == DownloadRequest.Type.MUSIC.ordinal()) {
                return;
            }
            switch (playerEvent.state) {
                case PLAY:
                case RESUME:
                    App.getPlayer().setVolume(0f, 0f);
                    break;
                case STOP:
                case PAUSE:
                    App.getPlayer().setVolume(1f, 1f);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent connectionEvent) {
        // Only a closed or failed link redraws the title bar. SUCCEED just sets the flag, so the
        // selected match icon appears on the next redraw.
        switch (connectionEvent.state) {
            case SUCCEED:
                connected = true;
                break;
            case CLOSED:
            case FAILED:
                connected = false;
                setTitleBar(favoriteIconRes(), pageTitle(), matchIconRes());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncEvent syncEvent) {
        // A sync start swaps the match button for the progress bar and hides the hint. Success or
        // failure brings the button back and hides the progress bar and the hint.
        switch (syncEvent.state) {
            case SUCCEED:
            case FAILED:
                if (hintAnimation != null) {
                    hintAnimation.cancel();
                    hintAnimation = null;
                }
                // setTitleBar may show the progress bar while connected; the lines after it
                // override that, so the match button shows once sync ends.
                setTitleBar(favoriteIconRes(), pageTitle(), matchIconRes());
                peerHint.clearAnimation();
                rightBtn.setVisibility(View.VISIBLE);
                peerHint.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case START:
                if (hintAnimation != null) {
                    hintAnimation.cancel();
                    peerHint.setAnimation(null);
                }
                peerHint.setVisibility(View.INVISIBLE);
                rightBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private int matchIconRes() {
        // Shows the selected icon while connected, as last recorded in the connected field.
        return connected ? R.drawable.general_ic_match_selected : R.drawable.general_ic_match;
    }

    private int favoriteIconRes() {
        int iconRes;
        switch (page) {
            case FAVORITE:
                iconRes = R.drawable.add_favorite_bg;
                break;
            case CUSTOM_SOUND:
            case MUSIC:
            case SOUND:
            default:
                iconRes = 0;
                break;
        }
        // The switch yields 0 for every page but FAVORITE, and that 0 is turned into -1 before it
        // reaches setTitleBar.
        return iconRes == 0 ? -1 : iconRes;
    }

    private String pageTitle() {
        String title;
        switch (page) {
            case FAVORITE:
                title = getString(R.string.custom_title);
                break;
            case CUSTOM_SOUND:
                title = getString(R.string.custom_make_sound);
                break;
            case MUSIC:
                title = getString(R.string.music);
                break;
            case SOUND:
            default:
                title = getString(R.string.app_name);
                break;
        }
        return title;
    }

    /**
     * The system closes its dialogs when the home key is pressed ("homekey"): the app goes to the
     * background.
     */
    static final class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other reasons for closing system dialogs are ignored; only "homekey" reaches the
            // player.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                App.getPlayer().onAppBackground();
            }
        }
    }

    /**
     * Saved through Serializable in onSaveInstanceState and sent by name() as the analytics "page"
     * value, so renaming a constant changes both.
     */
    public enum Page {
        SOUND,
        CUSTOM_SOUND,
        MUSIC,
        FAVORITE
    }

}
