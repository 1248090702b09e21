/*
 * Checks the loading and empty tips of BaseListFragment using a page list the test controls. Pages
 * counts onLoad calls and completes a load only when answer hands it items, so each state can be
 * asserted between steps. ListFragment pairs Pages with an adapter whose holders are bare views.
 */
package com.ralrarix.assistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.tips.TipsType;
import com.ralrarix.assistant.viewholder.BaseViewHolder;
import com.yxcorp.networking.page.ListResponse;
import com.yxcorp.networking.page.PageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /** A page list whose pages the test hands in. */
    static class Pages extends PageList<ListResponse<String>, String> {
        /**
         * Counts onLoad calls; attaching the fragment is expected to start exactly one.
         */
        int loads;

        @Override
        protected void onLoad() {
            loads++;
        }

        @Override
        protected void cancelLoad() {
        }

        /**
         * Completes the pending load with the given items and reports no further page.
         */
        void answer(final List<String> items) {
            onLoadCompleted(new ListResponse<String>() {
                public List<String> getItems() {
                    return items;
                }

                public boolean hasMore() {
                    return false;
                }
            });
        }
    }

    public static class ListFragment extends BaseListFragment<String> {
        @Override
        protected BaseAdapter<String> createAdapter() {
            return new BaseAdapter<String>() {
                @Override
                public BaseViewHolder<String> newHolder(ViewGroup parent, int viewType) {
                    // A plain View, layout id 0 and an empty bind are enough, since only item
                    // counts and tips are checked.
                    return new BaseViewHolder<String>(new View(parent.getContext()), true) {
                        protected int getLayoutId() {
                            return 0;
                        }

                        public void bind(String data) {
                        }
                    };
                }
            };
        }

        @Override
        protected PageList<?, String> createDataSource() {
            return new Pages();
        }
    }

    @Test
    public void loadShowsTheLoadingTipThenTheItemsOrTheEmptyTip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        // commitNow attaches the fragment and creates its view at once, so the first load has
        // already started on the lines that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Pages pages = (Pages) fragment.pageList;
        View root = fragment.getView();
        assertEquals(1, pages.loads);
        assertNotNull(root.findViewWithTag(TipsType.LOADING));

        // Two items fill the adapter and remove the loading tip without showing the empty one.
        pages.answer(Arrays.asList("a", "b"));
        assertEquals(2, fragment.getAdapter().getItemCount());
        assertNull(root.findViewWithTag(TipsType.LOADING));
        assertNull(root.findViewWithTag(TipsType.EMPTY));

        // A refresh while items are shown does not bring the loading tip back.
        pages.refresh();
        assertNull(root.findViewWithTag(TipsType.LOADING));
        pages.answer(Collections.<String>emptyList());
        // Idling the main looper lets posted UI work run before the empty tip is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.getAdapter().getItemCount());
        assertNotNull(root.findViewWithTag(TipsType.EMPTY));
    }
}
