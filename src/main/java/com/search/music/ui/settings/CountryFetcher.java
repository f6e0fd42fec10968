/*
 * Makes one blocking HTTP request with 10-second connect and read timeouts and returns the body as
 * a single trimmed string. Any status other than 200 throws, so the caller gets either text or an
 * exception. It must not run on Android's main thread.
 */
package com.search.music.ui.settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a short text answer (a country code) from a URL. Any failure throws, and the caller falls
 * back to the SIM country.
 */
public class CountryFetcher {
    /**
     * Applies to connecting and to reading separately, so one call can take longer than 10 s in
     * total.
     */
    private static final int TIMEOUT_MS = 10000;

    public String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them; "US\n" becomes "US".
                    body.append(line);
                }
            }
            return body.toString().trim();
        } finally {
            // Runs even when the status check throws.
            connection.disconnect();
        }
    }
}
