/*
 * Builds process-wide state when the application starts and hands it out through static getters,
 * so most of them return null until onCreate has run. onCreate reads device, version and channel
 * info, registers one handler per numeric key in HandlerRegistry, pauses and resumes the player
 * around phone calls and starts ConnectionService. An activity-lifecycle callback keeps a weak
 * reference to the activity most recently created or resumed. The favorite manager and network
 * provider are instead created lazily on first request.
 */
package com.ralrarix.assistant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.connection.ConnectionService;
import com.ralrarix.assistant.connection.handler.ConnectionClosedHandler;
import com.ralrarix.assistant.connection.handler.DownloadCompleteHandler;
import com.ralrarix.assistant.connection.handler.ErrorHandler;
import com.ralrarix.assistant.connection.handler.FileTransferHandler;
import com.ralrarix.assistant.connection.handler.HandlerRegistry;
import com.ralrarix.assistant.connection.handler.HeartAckHandler;
import com.ralrarix.assistant.connection.handler.HeartbeatHandler;
import com.ralrarix.assistant.connection.handler.PausePlayerHandler;
import com.ralrarix.assistant.connection.handler.PlayPlayerHandler;
import com.ralrarix.assistant.connection.handler.PlaybackStopHandler;
import com.ralrarix.assistant.connection.handler.RemoveHandler;
import com.ralrarix.assistant.connection.handler.SyncCompletedHandler;
import com.ralrarix.assistant.connection.handler.SyncResultHandler;
import com.ralrarix.assistant.connection.handler.SyncStartHandler;
import com.ralrarix.assistant.connection.handler.UserRecordHandler;
import com.ralrarix.assistant.download.DownloadManager;
import com.ralrarix.assistant.favorite.FavoriteManager;
import com.ralrarix.assistant.utils.AppInfo;
import com.ralrarix.assistant.utils.AppStateUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class App extends Application {
    private static String fileDir;
    private static String sessionId;
    /**
     * A fixed-size list; isWhitelistedChannel checks channel against its one entry with an exact,
     * case-sensitive match.
     */
    private static final List<String> whitelist = Arrays.asList("QQ");

    private static Context appContext;
    private static Handler mainHandler;
    private static DownloadManager downloadManager;
    private static FavoriteManager favoriteManager;
    private static ArticleNetworkProvider networkConfig;
    private static PlayerControl playerControl;
    /**
     * Seeded once at class load; nextRandomLong draws every value from this one shared generator,
     * which java.util.Random keeps consistent across threads.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * These defaults stay in place until onCreate overwrites them; versionName and versionCode
     * keep theirs if the package lookup below fails.
     */
    public static String channel = "GENERIC";
    public static String versionName = "UNKNOWN";
    public static String deviceModel = "UNKNOWN";
    public static String osVersion = "UNKNOWN";
    public static int versionCode = 100;
    public static String imei = "ANDROID_UNKNOWN";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because getNetworkConfig and the service intent further down both depend
        // on appContext.
        appContext = this;
        fileDir = AppInfo.getFileDir();
        // the peer's custom sounds land in files/sound/, which must exist before a sync fetches them
        AppInfo.getSoundDir();
        sessionId = AppInfo.getSessionId();
        // A Handler built without a looper binds to the calling thread's looper; onCreate runs on
        // the main thread, so this handler posts to the main thread.
        mainHandler = new Handler();
        downloadManager = new DownloadManager();
        playerControl = new AudioPlayer();

        App.imei = AppStateUtils.getImei(this);
        // Joins the two build fields in the form MANUFACTURER(MODEL).
        App.deviceModel = Build.MANUFACTURER + "(" + Build.MODEL + ")";
        App.osVersion = "ANDROID_" + Build.VERSION.RELEASE;
        // Read before AnalyticsConfig.setChannel, so analytics receives the channel from the
        // manifest meta-data.
        App.channel = readUmengChannel();

        AnalyticsConfig.setChannel(App.channel);
        // Turns off the analytics library's own capture of uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);
        PackageManager pm = getPackageManager();
        // Catching Throwable means any lookup failure leaves versionName "UNKNOWN" and versionCode
        // 100.
        try {

            PackageInfo packageInfo = pm.getPackageInfo("com.ralrarix.assistant",
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            Log.e("@", "fail to version", e);
        }

        // Each numeric key gets its own handler instance, and all of them are registered before
        // startService is called below.
        HandlerRegistry.register(205, new FileTransferHandler());
        HandlerRegistry.register(206, new PlayPlayerHandler());
        HandlerRegistry.register(207, new PlaybackStopHandler());
        HandlerRegistry.register(203, new SyncStartHandler());
        HandlerRegistry.register(202, new SyncCompletedHandler());
        HandlerRegistry.register(204, new SyncResultHandler());
        HandlerRegistry.register(2, new HeartbeatHandler());
        HandlerRegistry.register(3, new HeartAckHandler());
        HandlerRegistry.register(1, new ErrorHandler());
        HandlerRegistry.register(208, new PausePlayerHandler());
        HandlerRegistry.register(209, new DownloadCompleteHandler());
        HandlerRegistry.register(210, new RemoveHandler());
        HandlerRegistry.register(211, new ConnectionClosedHandler());
        HandlerRegistry.register(212, new UserRecordHandler());

        // getSystemService may return null; the app then gets no call-state updates and the player
        // is never paused for calls.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // first launch service
        Intent serviceIntent = new Intent(appContext, ConnectionService.class);
        serviceIntent.setAction(ConnectionService.launchAction);
        // onCreate runs once per process start, so this launch request is sent each time the
        // process starts.
        startService(serviceIntent);

        // Only the created and resumed callbacks do anything; both overwrite currentActivity, so
        // it follows whichever activity was last created or resumed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Held weakly, so a finished activity can still be garbage-collected, and
                // getCurrentActivity then returns null.
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<Activity>(activity);
            }
        });

    }

    /**
     * A fixed absolute path on external storage, separate from fileDir and set regardless of
     * onCreate.
     */
    @SuppressLint("SdCardPath")
    public static File cacheDir = new File("/mnt/sdcard/liveAssistant/.cache");

    /**
     * This field initialiser runs before onCreate's body, so the listener already exists when
     * telephonyManager.listen is called.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                // Ringing or off-hook pauses playback and idle resumes it; any exception, for
                // example from a player that is still null, is swallowed.
                if (state == TelephonyManager.CALL_STATE_RINGING
                        || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    App.getPlayer().pause();
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    App.getPlayer().resume();
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * Falls back to the current channel value only when NameNotFoundException is thrown.
     */
    private String readUmengChannel() {
        String channelName = channel;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");
            Log.d("testttttttttttt", channelName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channelName;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getFileDir() {
        return fileDir;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Synchronized so that concurrent first calls still create a single FavoriteManager.
     */
    public static synchronized FavoriteManager getFavoriteManager() {
        if (favoriteManager == null)
            favoriteManager = new FavoriteManager();
        return favoriteManager;
    }

    /**
     * Built from appContext on first call, and appContext stays null until onCreate runs.
     */
    public static ArticleNetworkProvider getNetworkConfig() {
        if (networkConfig == null) {
            networkConfig = new ArticleNetworkProvider(appContext);
        }
        return networkConfig;
    }

    public static PlayerControl getPlayer() {
        return playerControl;
    }

    public static long nextRandomLong() {
        return random.nextLong();
    }

    /**
     * Both flags change only through their setters; no code in this class sets them itself.
     */
    private static boolean inBackground = false;
    private static boolean pendingFlag = false;

    public static boolean isInBackground() {
        return inBackground;
    }

    // Sets whether the app is in the background; resuming a screen clears it.
    public static void setInBackground(boolean inBackground) {
        App.inBackground = inBackground;
    }

    public static void setPending(boolean pending) {
        pendingFlag = pending;
    }

    /**
     * Returns whatever setPending last stored, false by default.
     */
    public static boolean isPending() {
        return pendingFlag;
    }

    static WeakReference<Activity> currentActivity;

    /**
     * Returns null before any activity has been created or resumed, and after the referenced
     * activity has been collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * channel is set from the manifest in onCreate, so before that this compares against the
     * default.
     */
    public static boolean isWhitelistedChannel() {
        return whitelist.contains(App.channel);
    }
}
