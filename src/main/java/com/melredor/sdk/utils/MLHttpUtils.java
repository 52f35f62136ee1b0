/*
 * Form-encoded POST helpers for the payment code: a fresh header map, an MD5 signature over the
 * body and a POST that returns the reply text. Signing and sending both go through join, so both
 * see the same sorted keys with null values left out.
 */
package com.melredor.sdk.utils;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class MLHttpUtils {

    public static Map<String, String> getHeaderParams() {
        Map<String, String> headers = new HashMap<String, String>();
        // A new map on each call, so callers can add the X-App-Sign header without affecting other
        // requests.
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return headers;
    }

    // MD5 hex of the body sorted by key as k=v joined by &, then the app key; headers are not signed.
    public static String Sign(Map<String, String> bodyParams, Map<String, String> headers, String appKey) {
        try {
            // Values are joined unencoded here but encoded when sent. For example, {price=599,
            // channel=12} with app key k hashes the text "channel=12&price=599k". A null appKey is
            // appended as the text "null".
            byte[] md5 = MessageDigest.getInstance("MD5").digest((join(bodyParams, false) + appKey).getBytes("UTF-8"));
            // Signum 1 reads the digest as unsigned, and %032x pads it with leading zeros to
            // exactly 32 hex characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // Any failure becomes an unchecked exception, including the NullPointerException that
            // a null body map raises in the TreeMap constructor.
            throw new IllegalStateException(e);
        }
    }

    // The response body, or null when the request fails.
    public static String sendPost(String url, Map<String, String> bodyParams, Map<String, String> headers) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(join(bodyParams, true).getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes the whole stream one token; an empty reply gives an empty
            // string. For statuses of 400 and above, getInputStream throws, so the method returns
            // null.
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            in.close();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String join(Map<String, String> params, boolean encode) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap orders keys by natural String order, so the result does not depend on the
        // caller's map type.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null) {
                // Only the first kept pair has no leading &, and pairs with null values are
                // skipped entirely, so a body of only null values joins to an empty string.
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            }
        }
        return sb.toString();
    }
}
