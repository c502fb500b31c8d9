/*
 * Builds GET and POST requests and queues them with enqueue on one static OkHttpClient, so all
 * calls share its dispatcher and connection pool and report back through the caller's okhttp3
 * Callback on a worker thread. A null token sends the request without an Authorization header.
 */
package com.mivirel.events.helpers;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous API calls on one shared OkHttpClient. Callbacks run off the main thread.
 */
public class ServiceHandler {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static void getApiResponse(String url, String token, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).get();
        addToken(builder, token);
        client.newCall(builder.build()).enqueue(callback);
    }

    public static void postApiResponse(String url, String jsonBody, String token, Callback callback) {
        // The string body is sent with the JSON media type, encoded as utf-8.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody));
        addToken(builder, token);
        client.newCall(builder.build()).enqueue(callback);
    }

    private static void addToken(Request.Builder builder, String token) {
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
    }
}
