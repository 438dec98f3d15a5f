// Stand-in for the WeBank face SDK's HTTP client: relative URLs against the face server set by "doloqo.face.url".
package com.webank.mbank.wehttp;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class WeHttp {
    /** Setting that points the SDK at its face server; read at call time. */
    public static final String BASE_URL_PROPERTY = "doloqo.face.url";
    public static final String DEFAULT_BASE_URL = "https://face-sdk.example/";

    private static OkHttpClient client;

    private WeHttp() {
    }

    /** A POST to relativeUrl (may carry a query string) under the face server's base URL. */
    public static WeReq post(String relativeUrl) {
        return new WeReq(relativeUrl);
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Base URL + relative URL, or null when the setting is not a usable http(s) URL. */
    static HttpUrl resolve(String relativeUrl) {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        HttpUrl baseUrl = HttpUrl.parse(base);
        if (baseUrl == null) {
            return null;
        }
        String rel = relativeUrl == null ? "" : relativeUrl;
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        return baseUrl.resolve(rel);
    }
}
