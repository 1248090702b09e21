/*
 * Robolectric checks of BaseAdapter: footers placed after the items with their own view types,
 * binding for items only, the 16-bit limit on item view types, and removal by equality.
 */
package com.ralrarix.assistant.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrarix.assistant.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> bound = new ArrayList<>();

    /** View type = the item's length. */
    private final BaseAdapter<String> adapter = new BaseAdapter<String>() {
        @Override
        public BaseViewHolder<String> newHolder(ViewGroup parent, int viewType) {
            // Holders take a ready empty view, so getLayoutId is never inflated and may return 0;
            // bind records the position set before it, followed by the item.
            return new BaseViewHolder<String>(new View(parent.getContext()), true) {
                @Override
                protected int getLayoutId() {
                    return 0;
                }

                @Override
                public void bind(String data) {
                    bound.add(position + data);
                }
            };
        }

        @Override
        public int itemType(int position) {
            // A one-letter item gets type 1 and a two-letter item type 2.
            return getItem(position).length();
        }
    };

    @Test
    public void footersFollowTheItemsAndOnlyItemsAreBound() {
        List<String> source = new ArrayList<>(Arrays.asList("a", "bb"));
        adapter.setItems(source);
        // Clearing the caller's list afterwards leaves the data count at 2, so the adapter holds
        // its own copy.
        source.clear();
        View footer = new View(context);
        adapter.addFooter(new View(context));
        adapter.addFooter(footer);

        assertEquals(4, adapter.getItemCount());
        assertEquals(2, adapter.getDataCount());
        assertEquals(2, adapter.getItemViewType(1));
        // A footer's view type is expected to be 0x20000 plus its index: position 3 is the second
        // footer, index 1, which gives 0x20001.
        assertEquals(0x20001, adapter.getItemViewType(3));
        FrameLayout parent = new FrameLayout(context);
        DataAdapter.ItemHolder footerHolder = (DataAdapter.ItemHolder) adapter.onCreateViewHolder(parent, 0x20001);
        assertSame(footer, footerHolder.itemView);
        // Binding a footer calls no bind, so the list ends up holding only "1bb", from the item at
        // position 1.
        adapter.onBindViewHolder(footerHolder, 3);
        DataAdapter.ItemHolder itemHolder = (DataAdapter.ItemHolder) adapter.onCreateViewHolder(parent, 2);
        adapter.onBindViewHolder(itemHolder, 1);
        assertEquals(Collections.singletonList("1bb"), bound);
    }

    @Test(expected = IllegalStateException.class)
    public void itemTypesAbove16BitsAreRefused() {
        // A string of 0x10000 characters gives type 65536, one past the largest 16-bit value
        // 0xFFFF.
        adapter.setItems(Collections.singletonList(new String(new char[0x10000])));
        adapter.getItemViewType(0);
    }

    @Test
    public void removeItemDropsTheFirstEqualItemOnly() {
        adapter.setItems(Arrays.asList("a", "b", "a"));
        // Only the first "a" goes, leaving b then a; an item that is absent returns false.
        assertTrue(adapter.removeItem("a"));
        assertEquals(Arrays.asList("b", "a"), adapter.getItems());
        assertFalse(adapter.removeItem("c"));
    }
}
