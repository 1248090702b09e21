/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (outside code that no registry serves).
 * Only the member the app calls: it keeps the channel, which is sent nowhere.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    static String channel;

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
