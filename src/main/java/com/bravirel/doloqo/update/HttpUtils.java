/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, or null if any
 * step fails. The connection, reader and stream are always released in the finally block, whether
 * or not the request succeeded.
 */
package com.bravirel.doloqo.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public static String get(String urlsource) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        BufferedReader reader = null;
        String result = null;

        try {
            URL url = new URL(urlsource);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            is = urlConnection.getInputStream();
            // No charset is given, so the body is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder strBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them; a
            // body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }
            result = strBuilder.toString();
        } catch (Exception e) {
            Log.e(Constants.TAG, "http  error");
        } finally {
            if (reader != null) {
                // Close failures are swallowed so cleanup still reaches the disconnect below.
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
}
