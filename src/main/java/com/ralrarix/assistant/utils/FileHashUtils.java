/*
 * Computes md5 digests as lowercase hex, either streamed from a file path or over a byte array in
 * memory; both paths share the hex formatter below.
 */
package com.ralrarix.assistant.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHashUtils {

    /**
     * The md5 of a file as 32 lowercase hex digits, or null when it cannot be read.
     */
    public static String getFileMd5(Context context, String path) {
        try (InputStream is = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Only the n bytes each read returned are digested, because the last chunk is usually
            // shorter than the buffer; -1 marks the end of the file.
            for (int n = is.read(buf); n != -1; n = is.read(buf)) {
                digest.update(buf, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The md5 of the bytes as 32 lowercase hex digits.
     */
    public static String hash(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte prints its unsigned value in two digits, so -1 becomes "ff" and 10
            // becomes "0a"; the 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
