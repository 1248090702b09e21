package com.ralrarix.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrarix.assistant.App;

/**
 * The app's one preferences file, and the Gson that stores objects in it.
 */
public final class Prefs {

    public static final Gson gson = new Gson();

    private Prefs() {
    }

    public static SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences("assistant", Context.MODE_PRIVATE);
    }

    /**
     * A peer is known once a connection has saved its device as "lastConnectDevice".
     */
    public static boolean hasPeer() {
        return !TextUtils.isEmpty(getPreferences().getString("lastConnectDevice", ""));
    }

    /**
     * Whether the pairing screen's first-visit hint ("showPeer") has been shown.
     */
    public static boolean hasShownPeer() {
        return getPreferences().getBoolean("showPeer", false);
    }
}
