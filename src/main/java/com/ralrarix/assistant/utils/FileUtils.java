/*
 * Reads a whole file into a byte array, or writes a byte array to a file, and turns each
 * IOException into UncheckedIOException so callers need no checked handling.
 */
package com.ralrarix.assistant.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Whole-file reads and writes; a failure throws UncheckedIOException.
 */
public final class FileUtils {

    public static byte[] readFileBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeFile(byte[] data, File file, boolean append) {
        // With append false the file is truncated first, and the stream is closed even when the
        // write fails.
        try (OutputStream os = new FileOutputStream(file, append)) {
            os.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
