package com.ralrarix.assistant.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A tab and the fragment it shows, built from fragmentClass with args (which may be null).
 */
public class TabSpec {
    public final TabInfo info;
    public final Class<? extends Fragment> fragmentClass;
    public final Bundle args;

    public TabSpec(TabInfo info, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.info = info;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
