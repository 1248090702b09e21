/*
 * Robolectric checks of MainActivity: what app start sets up, the first-launch screens, how home
 * and back send the app to the background, and switching pages from the bottom tabs, including the
 * question asked before leaving a custom sound in progress.
 */
package com.ralrarix.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrarix.assistant.connection.ConnectionService;
import com.ralrarix.assistant.connection.handler.HandlerRegistry;
import com.ralrarix.assistant.customsound.CustomSoundFragment;
import com.ralrarix.assistant.favorite.FavoriteTabsFragment;
import com.ralrarix.assistant.guide.GuideActivity;
import com.ralrarix.assistant.music.MusicTabFragment;
import com.ralrarix.assistant.music.SoundFragment;
import com.ralrarix.assistant.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the tasks posted to the main looper, so fragment transactions and broadcasts queued by
     * a click or a send finish before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page is whatever fragment currently sits in the content_fragment container.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.left_title)).getText().toString();
    }

    private static MainActivity click(MainActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        idle();
        return activity;
    }

    @Test
    public void startOpensTheSoundPageTheGuideOnceAndThePairingHint() {
        assertNotNull(App.getContext());
        assertNotNull(App.getDownloadManager());
        assertNotNull(App.getPlayer());
        // Each of these message types, among them error (1) and completed (202), must have a
        // registered handler.
        for (int type : new int[]{1, 2, 3, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212}) {
            assertNotNull(HandlerRegistry.find(type));
        }
        // App start is expected to have asked for ConnectionService; Robolectric only records that
        // request.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), service.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, so its views and first
        // page exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(page(activity) instanceof SoundFragment);
        assertEquals(activity.getString(R.string.app_name), title(activity));
        // With no saved peer, the first launch opens GuideActivity and shows the pairing hint.
        assertEquals(GuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.peer_hint).getVisibility());

        // Prefs.hasPeer accepts any non-empty value, so "{}" is enough; a new activity then starts
        // no guide and hides the hint.
        Prefs.getPreferences().edit().putString("lastConnectDevice", "{}").apply();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.peer_hint).getVisibility());
    }

    @Test
    public void homeKeyAndBackOnTheMainScreenSendTheAppToTheBackground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.setInBackground(false);
        // Only the "homekey" reason marks the app as in the background; "recentapps" leaves it in
        // front.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertFalse(App.isInBackground());
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(App.isInBackground());

        App.setInBackground(false);
        // Back pressed on the main screen also marks the app as in the background.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(App.isInBackground());
    }

    @Test
    public void tabsSwitchPagesAndLeavingAnUnfinishedCustomSoundAsksFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Each tab replaces the page in content_fragment and sets the left title to match it.
        assertTrue(page(click(activity, R.id.fourth)) instanceof FavoriteTabsFragment);
        assertEquals(activity.getString(R.string.custom_title), title(activity));
        assertTrue(page(click(activity, R.id.third)) instanceof MusicTabFragment);
        assertEquals(activity.getString(R.string.music), title(activity));
        assertTrue(page(click(activity, R.id.second)) instanceof CustomSoundFragment);
        assertEquals(activity.getString(R.string.custom_make_sound), title(activity));

        // A custom sound page that is not idle makes leaving it ask first: the dialog shows and
        // the page stays until OK is pressed.
        activity.customSoundFragment.idle = false;
        click(activity, R.id.first);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(page(activity) instanceof CustomSoundFragment);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        assertTrue(page(activity) instanceof SoundFragment);
        assertEquals(activity.getString(R.string.app_name), title(activity));
    }
}
