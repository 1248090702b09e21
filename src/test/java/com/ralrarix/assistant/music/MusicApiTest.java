/*
 * Runs search, category paging, download-and-play and an error path against MusicApiServer, which
 * starts before each test after a new event bus is set up. The search test builds
 * MusicSearchActivity from the intent MusicActivity started. The category test pages
 * CategoryMusicFragment and taps rows to download them. The last test calls
 * MusicUtils.prepareMusic directly. Each test waits with await for its asynchronous result.
 */
package com.ralrarix.assistant.music;

import static com.ralrarix.assistant.music.MusicTests.await;
import static com.ralrarix.assistant.music.MusicTests.idle;
import static com.ralrarix.assistant.music.MusicTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.view.SearchLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.MusicApiServer;

/** Search and online music against the music API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicApiTest {

    @Before
    public void startApi() throws Exception {
        MusicTests.freshEventBus();
        MusicApiServer.start();
    }

    @Test
    public void searchListsTheKeywordsTracksAsMusicRows() throws Exception {
        MusicActivity tabs = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle();
        tabs.findViewById(R.id.editor).performClick();
        // Clicking the editor only records the started intent, so the test builds
        // MusicSearchActivity from that intent itself.
        MusicSearchActivity activity = Robolectric.buildActivity(MusicSearchActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        idle();
        MusicSearchFragment fragment = (MusicSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        EditText editor = ((SearchLayout) activity.findViewById(R.id.search_layout)).getEditText();
        editor.setText(" blue ");
        // The keyword has spaces around it, and IME_ACTION_SEARCH fires the search as the keyboard
        // key would.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Five tracks are expected for this keyword; their ids are then checked in order.
        await(() -> fragment.adapter.getDataCount() == 5);
        List<Long> ids = new ArrayList<>();
        for (Music music : fragment.adapter.getItems()) {
            ids.add(music.mId);
        }
        assertEquals(List.of(1002L, 1006L, 1012L, 1015L, 1020L), ids);
        assertEquals("Night Drive", ((TextView) row(fragment.recyclerView, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aCategoryPagesAndATapFetchesUrlAndLyricsDownloadsAndOpensThePlayer() throws Exception {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        CategoryMusicFragment online = (CategoryMusicFragment) tabs.getChildFragmentManager().findFragmentById(R.id.tab_content);
        // The first page holds 20 tracks, and load asks for the next page, which brings the count
        // to 22.
        await(() -> online.adapter.getDataCount() == 20);
        online.pageList.load();
        await(() -> online.adapter.getDataCount() == 22);

        // Each pass taps the row's enter_btn, waits for the Record of its file name, checks that
        // the file is not empty and reads the player intent that was started.
        for (int position : new int[]{0, 4}) {
            Music music = online.adapter.getItems().get(position);
            row(online.recyclerView, position).findViewById(R.id.enter_btn).performClick();
            String name = MusicUtils.buildFileName(music);
            await(() -> DatabaseManager.getInstance().getRecord(name) != null);
            assertTrue(new File(App.getFileDir() + name).length() > 0);
            Intent player = shadowOf(activity).getNextStartedActivity();
            assertEquals(MusicPlayActivity.class.getName(), player.getComponent().getClassName());
            Music played = (Music) player.getSerializableExtra("music");
            // The Music passed in the intent equals the listed one and now carries a URL.
            assertEquals(music, played);
            assertNotNull(played.mUrl);
            // 1001 is a BGM track (its URL comes from url/v2); 1005 a KARA track with lyrics.
            assertEquals(music.mType == MusicType.KARA, played.mLyrics != null && played.mLyrics.contains("["));
        }
        // Once both downloads are done, the adapter no longer reports one in progress.
        assertFalse(((MusicListAdapter) online.adapter).downloading);
    }

    @Test
    public void anUnknownBgmTrackEndsInTheErrorListener() throws Exception {
        Music music = new Music();
        music.mId = 999;
        music.mType = MusicType.BGM;
        boolean[] failed = {false};
        // The test expects id 999 to end in the error listener and never in the response one.
        MusicUtils.prepareMusic(music, response -> { }, error -> failed[0] = true);
        await(() -> failed[0]);
    }
}
