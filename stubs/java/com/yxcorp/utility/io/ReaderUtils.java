/*
 * Stand-in for the utility library of the app's maker (not served by any registry).
 */
package com.yxcorp.utility.io;

import java.io.IOException;
import java.io.Reader;

public final class ReaderUtils {

    /** Reads the reader to its end and closes it. */
    public static String readAll(Reader reader) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n = reader.read(buf); n != -1; n = reader.read(buf)) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }
}
