/*
 * Sends a form body as UTF-8 in a blocking POST and returns the whole reply decoded as UTF-8. It
 * is meant to run off the main thread. Every exception is caught and turned into an ErrorCode
 * string instead of being thrown.
 */
package hk.drarenix.ckc.ckcinputsearch;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking form POST. A failure comes back as "ErrorCode[<exception simple name>]", for example
 * ErrorCode[UnknownHostException].
 */
class Request {
    /**
     * Milliseconds, so each limit is 20 seconds; one applies to connecting and the other to each
     * read.
     */
    private static final int TIMEOUT = 20000;

    static String post(String url, String formBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and its stream closed before the reply is read, since
            // getInputStream sends the request.
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, so it also ends up as an ErrorCode
            // string rather than as a reply body.
            try (InputStream inputStream = connection.getInputStream()) {
                return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "ErrorCode[" + e.getClass().getSimpleName() + "]";
        } finally {
            // Still null when the URL is malformed, because openConnection was never reached.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
