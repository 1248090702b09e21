/*
 * Serves files from the app's file directory over HTTP. A request names the file in its fileName
 * query parameter, and the body is streamed back as text/plain with its length. buildUrl makes the
 * matching link for a given host and port.
 */
package com.ralrarix.assistant.connection;

import android.util.Log;

import com.ralrarix.assistant.App;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public final class FileHttpServer extends NanoHTTPD {
    public FileHttpServer(int port) {
        super(port);
    }

    @Override
    public final Response serve(IHTTPSession session) {
        Response response = null;
        Map<String, String> params = session.getParms();
        String fileName = null;
        try {
            fileName = URLDecoder.decode(params.get("fileName"), "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        // only files below the served directory may be fetched
        if (fileName != null && fileName.contains("..")) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "error");
        }

        File file = new File(App.getFileDir() + fileName);
        try {
            FileInputStream stream = new FileInputStream(file);
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/plain", stream, file.length());
            response.addHeader("Content-Length", String.valueOf(file.length()));
        } catch (Exception ex) {
            Log.d("testttttt", ex.getMessage());
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "error");
        }

        return response;
    }

    /**
     * Encodes the name as UTF-8 form data, so "a b" becomes "a+b" in the query, which serve's
     * URLDecoder turns back into a space. If encoding fails, the result is an empty string.
     */
    public static String buildUrl(String filename, String ipAddr, int port) {
        String url;
        try {
            url = "http://" + ipAddr + ":" + port + "/?fileName=" + URLEncoder.encode(filename, "utf-8");
        } catch (Exception ex) {
            url = "";
        }
        return url;
    }

}
