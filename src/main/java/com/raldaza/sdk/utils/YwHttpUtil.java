/*
 * Makes blocking HTTP calls through one shared routine; the four public entry points only choose
 * the method, the body and whether to save to a file. Each call opens its own connection, through
 * the static proxy when one is set, sets a JSON content type plus the caller's headers, sends any
 * body and copies the response into a string or a file. Failures are logged and reported through
 * the map rather than thrown, so callers must check code and whether result is present.
 */
package com.raldaza.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求，返回的map中code为http状态码(无状态码时为-1)，result为响应内容
 */
public class YwHttpUtil {
    /**
     * Static and shared by every call. A null or empty server means a direct connection, and the
     * port is used only when a server is set.
     */
    public static String ProxyServer;
    public static int ProxyPort;

    /**
     * 15,000 ms, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static HashMap<String, Object> jsonHttpPost(String url, String json, HashMap<String, String> headers) {
        return request(url, "POST", json, headers, null);
    }

    public static HashMap<String, Object> mHttpGet(String url, HashMap<String, String> headers) {
        return request(url, "GET", null, headers, null);
    }

    public static HashMap<String, Object> httpGetDownload(String url, HashMap<String, String> headers, String localPath) {
        return request(url, "GET", null, headers, localPath);
    }

    public static HashMap<String, Object> httpPostDownload(String url, HashMap<String, String> headers, String localPath) {
        // Sends no body even though the method is POST, because body is passed as null.
        return request(url, "POST", null, headers, localPath);
    }

    /**
     * localPath不为空时，把响应内容写入该文件，result为文件路径
     */
    private static HashMap<String, Object> request(String url, String method, String body,
                                                   HashMap<String, String> headers, String localPath) {
        // code starts at -1 and is overwritten only once a status arrives, so -1 means no response
        // was received. result is absent until the body has been read in full.
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", -1);
        HttpURLConnection connection = null;
        try {
            if (ProxyServer != null && ProxyServer.length() > 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyServer, ProxyPort));
                connection = (HttpURLConnection) new URL(url).openConnection(proxy);
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            // This is set before the caller's headers, so a Content-Type in headers replaces it.
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // setDoOutput must come before getOutputStream. GET calls pass null and send nothing.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // getResponseCode sends the request and waits for the status line.
            int code = connection.getResponseCode();
            result.put("code", code);
            // Statuses of 400 and above are read from the error stream, so a 404 body comes back
            // in result with code 404. The error stream can be null when the server sends no body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                // code holds the status but result stays absent.
                return result;
            }
            // With localPath set, the body goes to that file whichever stream it came from, and
            // result becomes the path itself.
            OutputStream out = localPath == null ? new ByteArrayOutputStream() : new FileOutputStream(localPath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            result.put("result", localPath == null
                    ? new String(((ByteArrayOutputStream) out).toByteArray(), StandardCharsets.UTF_8) : localPath);
        } catch (Exception e) {
            // An exception after the status was read leaves that status in code while result stays
            // absent.
            YwLogged.e("http " + url + " : " + e);
        } finally {
            if (connection != null) {
                // This runs on every path, including failures.
                connection.disconnect();
            }
        }
        return result;
    }
}
