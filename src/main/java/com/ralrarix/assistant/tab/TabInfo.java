package com.ralrarix.assistant.tab;

/**
 * A tab's name (its key) and the title it shows.
 */
public class TabInfo {
    public final String name;
    public final String title;

    public TabInfo(String name, String title) {
        this.name = name;
        this.title = title;
    }
}
