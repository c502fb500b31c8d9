package com.mivirel.events.helpers;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;

public class HelperAPI {

    /**
     * Body of a successful response, else null (the response is then closed). Callers handle the
     * status codes themselves.
     */
    public static String checkResponse(Context context, Response response) throws IOException {
        if (response.isSuccessful()) {
            return response.body().string();
        }
        response.close();
        return null;
    }
}
