package com.ralrarix.assistant.tips;

import com.ralrarix.assistant.R;

/**
 * The tips a list screen can show over its list, each with its layout.
 */
public enum TipsType {
    LOADING(R.layout.tips_loading),
    EMPTY(R.layout.tips_empty),
    NO_CUSTOM(R.layout.tips_no_custom);

    public final int layoutId;

    TipsType(int layoutId) {
        this.layoutId = layoutId;
    }
}
