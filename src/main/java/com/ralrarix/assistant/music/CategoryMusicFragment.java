/*
 * Shows one music category as a paged list with a search bar above it. onCreate reads the category
 * and entry type from the arguments, and createDataSource hands them to MusicCategoryRequest. Taps
 * on the bar or its editor open search, and a SearchBarScrollListener hides and restores the bar
 * while keeping its running state in this fragment's package-level fields.
 */
package com.ralrarix.assistant.music;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yxcorp.networking.page.PageList;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.category.MusicCategoryRequest;
import com.ralrarix.assistant.utils.DisplayUtils;

public class CategoryMusicFragment extends BaseListFragment<Music> {

    private long categoryId;
    private int enterType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing category_id falls back to 1, so only an explicit -1 reaches the check below;
        // the arguments Bundle itself must be set.
        categoryId = getArguments().getLong("category_id", 1);
        enterType = getArguments().getInt("enter_type", 0);
        if (categoryId == -1) {
            throw new IllegalArgumentException("Illegal Music Category ID.");
        }
    }

    /**
     * The running scroll offset and upward-scroll total, written only by SearchBarScrollListener
     * and kept across its onScrolled calls.
     */
    int scrollY;
    int upScrollDistance;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View searchLayout = view.findViewById(R.id.fake_search_layout);
        searchLayout.setOnClickListener(new FakeSearchClickListener(this));
        searchLayout.findViewById(R.id.editor).setOnClickListener(new EditorClickListener(this));

        // The bar height is 60 dp converted to pixels, and the scroll listener never moves the bar
        // further up than this.
        int searchBarHeight = DisplayUtils.dip2px(getContext(), 60.0F);
        recyclerView.addOnScrollListener(new SearchBarScrollListener(this, searchBarHeight, searchLayout));
        return view;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.list_fragment_with_search;
    }

    @Override
    protected final BaseAdapter<Music> createAdapter() {
        return new MusicListAdapter(getActivity());
    }

    @Override
    protected final PageList<?, Music> createDataSource() {
        // Uses the values read in onCreate(Bundle), so they must be set before the data source is
        // created.
        return new MusicCategoryRequest(this.enterType, this.categoryId);
    }

    /**
     * The slide-in animation for the bar; SearchBarScrollListener resets it to null on any scroll
     * that does not reveal the bar, so the next reveal animates again.
     */
    ObjectAnimator translateAnimator;

}
