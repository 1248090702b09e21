package com.ralrarix.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Timed lyrics of a track, one Line per shown line.
 */
public class Lyrics {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    @SerializedName("lines")
    public List<Line> mLines = new ArrayList<>();

    /**
     * Reads LRC text ("[mm:ss.xx]text" lines); a line with several time tags is repeated for each.
     */
    public static Lyrics parse(String lrc) {
        Lyrics lyrics = new Lyrics();
        for (String row : lrc == null ? new String[0] : lrc.split("\r?\n")) {
            Matcher m = TIME.matcher(row);
            int end = 0;
            List<Long> starts = new ArrayList<>();
            while (m.find() && m.start() == end) {
                starts.add(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000));
                end = m.end();
            }
            for (Long start : starts) {
                Line line = new Line();
                line.mStart = start;
                line.mText = row.substring(end).trim();
                lyrics.mLines.add(line);
            }
        }
        Collections.sort(lyrics.mLines, (a, b) -> Long.compare(a.mStart, b.mStart));
        return lyrics;
    }

    public static class Line {
        /** Start of the line in milliseconds. */
        @SerializedName("start")
        public long mStart;
        @SerializedName("text")
        public String mText;
        /** Per character of mText, the offset in milliseconds at which it is sung. */
        @SerializedName("meta")
        public List<Integer> mMeta = new ArrayList<>();
    }
}
