// Stand-in for the WeBank face SDK's HTTP request: JSON or multipart POST, answer parsed with Gson, callbacks on the main thread.
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.webank.normal.net.BaseParam;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WeReq {
    /** errorCode values passed to onFailed. */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_PARSE = -3;
    public static final int ERROR_REQUEST = -4;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public interface WeCallback<T> {
        void onStart(WeReq request);

        void onSuccess(WeReq request, T result);

        void onFailed(WeReq request, int httpCode, int errorCode, String msg, IOException e);

        void onFinish();
    }

    private final String relativeUrl;
    private String jsonBody;
    private Object formBody;
    private volatile Headers responseHeaders;
    private final Handler main = new Handler(Looper.getMainLooper());

    WeReq(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    /** Sends the object as a JSON body: its toJson() if it is a BaseParam, else Gson. */
    public WeReq bodyJson(Object body) {
        if (body instanceof BaseParam) {
            jsonBody = ((BaseParam) body).toJson();
        } else {
            jsonBody = new Gson().toJson(body);
        }
        formBody = null;
        return this;
    }

    /** Sends the object's public fields as a multipart form; a File field becomes a file part. */
    public WeReq body(Object body) {
        formBody = body;
        jsonBody = null;
        return this;
    }

    /** A header of the server's answer, once it has arrived (else null). */
    public String header(String name) {
        Headers h = responseHeaders;
        return h == null ? null : h.get(name);
    }

    public <T> void execute(final Class<T> type, final WeCallback<T> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(WeReq.this);
            }
        });
        HttpUrl url = WeHttp.resolve(relativeUrl);
        if (url == null) {
            fail(callback, 0, ERROR_REQUEST, "bad face server url: " + System.getProperty(WeHttp.BASE_URL_PROPERTY), null);
            return;
        }
        RequestBody requestBody;
        try {
            requestBody = buildBody();
        } catch (RuntimeException e) {
            fail(callback, 0, ERROR_REQUEST, "cannot build request: " + e.getMessage(), null);
            return;
        }
        Request request = new Request.Builder().url(url).post(requestBody).build();
        WeHttp.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, 0, ERROR_NETWORK, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                responseHeaders = response.headers();
                int httpCode = response.code();
                String text;
                try {
                    ResponseBody rb = response.body();
                    text = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    fail(callback, httpCode, ERROR_NETWORK, String.valueOf(e.getMessage()), e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(callback, httpCode, ERROR_HTTP, "HTTP " + httpCode + " " + response.message(), null);
                    return;
                }
                final T result;
                try {
                    result = new Gson().fromJson(text, type);
                } catch (RuntimeException e) {
                    fail(callback, httpCode, ERROR_PARSE, "bad response: " + e.getMessage(), null);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(WeReq.this, result);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private <T> void fail(final WeCallback<T> callback, final int httpCode, final int errorCode, final String msg, final IOException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(WeReq.this, httpCode, errorCode, msg, e);
                callback.onFinish();
            }
        });
    }

    private RequestBody buildBody() {
        if (jsonBody != null) {
            return RequestBody.create(JSON, jsonBody);
        }
        if (formBody == null) {
            return RequestBody.create(null, new byte[0]);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Field f : formBody.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = f.get(formBody);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(f.getName(), file.getName(), RequestBody.create(OCTET, file));
            } else {
                builder.addFormDataPart(f.getName(), String.valueOf(value));
            }
        }
        return builder.build();
    }
}
