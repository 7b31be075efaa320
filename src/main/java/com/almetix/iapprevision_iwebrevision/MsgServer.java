package com.almetix.iapprevision_iwebrevision;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the iWebRevision signature server: each OPTION goes to RequestParams.url as a plain HTTP
 * POST with the current RequestParams as form fields, and the reply text comes back. A failed
 * connection or a non-2xx status throws, so the callers turn it into "... error:" text.
 */
public class MsgServer {
    /**
     * Without a pad letter, decoding skips any '=' in the reply.
     */
    private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /** Alphabet of the encoded fieldValue (a signature's Properties text) on the wire. */
    public String key = STANDARD;

    public String request(MsgServer server, String option) throws Exception {
        return post(option);
    }

    public String send(MsgServer server, String option) throws Exception {
        String reply = post(option);
        // The option is matched exactly, as spelled.
        if ("SIGNATRUEIMAGE".equals(option)) {
            // The reply is the encoded image: it is written to dirPath as <markName>.png.
            RequestParams.signaturePath = null;
            // The word "error" anywhere in the reply counts as failure, and no file is written.
            if (!reply.contains("error")) {
                // An existing file of that name is overwritten.
                File file = new File(RequestParams.dirPath, RequestParams.markName + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(decodeBytes(reply));
                }
                RequestParams.signaturePath = file.getPath();
            }
        }
        return reply;
    }

    /** Decodes an image value of a signature's Properties text. */
    public byte[] decodeBytes(String value) {
        return ByteEncoder.decode(value, "ISO8859-1", STANDARD);
    }

    private String post(String option) throws IOException {
        StringBuilder form = new StringBuilder("OPTION=").append(option);
        field(form, "recordId", RequestParams.recordId);
        field(form, "userName", RequestParams.userName);
        field(form, "fieldName", RequestParams.fieldName);
        field(form, "fieldUserName", RequestParams.fieldUserName);
        field(form, "fieldValue", RequestParams.fieldValue);
        field(form, "markName", RequestParams.markName);
        field(form, "password", RequestParams.password);
        // The bytes are encoded with ByteEncoder, then URL-encoded once more by field.
        field(form, "fileBytes", RequestParams.fileBytes == null ? null : ByteEncoder.encode(RequestParams.fileBytes));
        return post(RequestParams.url, form.toString());
    }

    /**
     * The name is not encoded and must be form-safe. A null value drops the field; "" is sent as
     * "name=".
     */
    static void field(StringBuilder form, String name, String value) throws IOException {
        if (value != null) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    /** POSTs the form to the url and returns the reply as UTF-8 text. */
    static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The timeouts are read from iAppRevision at each call.
            conn.setConnectTimeout(iAppRevision.connectTimeoutMillis);
            conn.setReadTimeout(iAppRevision.readTimeoutMillis);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            // It throws before the body is read, so the server's error text is not returned.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            // Runs on every path, including each throw above.
            conn.disconnect();
        }
    }
}
