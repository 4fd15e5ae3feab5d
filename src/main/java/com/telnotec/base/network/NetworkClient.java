/*
 * Sends GET requests through a Volley RequestQueue created in the constructor. request appends the
 * parameters' query string to the URL, wraps it in a StringRequest with optional extra headers,
 * and reports the response body or the error message to a ResponseListener. When the debug flag is
 * on, the request, response and errors are also logged at error level.
 */
package com.telnotec.base.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class NetworkClient {

    private static final String logTag = NetworkClient.class.getSimpleName();

    private RequestQueue queue;
    private ImageLoader imageLoader;
    private boolean debug;

    public NetworkClient(Context context, ImageLoader.ImageCache imageCache) {
        queue = Volley.newRequestQueue(context);
        if (imageCache != null) {
            // The ImageLoader is built only when a cache is supplied, so the field stays null
            // otherwise.
            imageLoader = new ImageLoader(queue, imageCache);
        }
    }

    /**
     * Cases follow Volley's Request.Method constants; any other value gives an empty name.
     */
    private String methodName(int method) {
        String methodName = "";
        switch (method) {
            case Request.Method.GET:
                methodName = "GET";
                break;
            case Request.Method.POST:
                methodName = "POST";
                break;
            case Request.Method.PUT:
                methodName = "PUT";
                break;
            case Request.Method.DELETE:
                methodName = "DELETE";
                break;
        }
        return methodName;
    }

    private void logRequest(int method, String url, String body) {
        Log.e(logTag, "======================== " + methodName(method) + " ========================");
        Log.e(logTag, url);
        Log.e(logTag, body);
    }

    private void logError(VolleyError error) {
        Log.e(logTag, "volleyError", error);
    }

    private void logObject(Object obj) {
        Log.e(logTag, obj.toString());
    }

    public void request(String url, JsonParamsBuilder params, ResponseListener listener) {
        request(url, params, null, listener);
    }

    public void request(String url, JsonParamsBuilder params, final Map<String, String> headers,
                        final ResponseListener listener) {
        if (params != null) {
            // The query string starts with ?, so a url that already has a query part would end up
            // with a second ?. Empty params add nothing.
            url = url + params.toQueryString();
        }

        if (debug) {
            // Logged as GET because the three-argument StringRequest constructor below issues a
            // GET.
            logRequest(Request.Method.GET, url, "");
        }

        StringRequest query = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (debug) {
                    logObject(response);
                }
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (debug) {
                    logError(volleyError);
                }
                // Only the message text reaches the caller, and it can be null when the
                // VolleyError carries none.
                listener.onError(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (headers == null) {
                    return super.getHeaders();
                }
                // Copies the default headers first and then the caller's, so a caller header with
                // the same name replaces the default.
                Map<String, String> merged = new HashMap<>();
                merged.putAll(super.getHeaders());
                merged.putAll(headers);
                return merged;
            }
        };

        queue.add(query);
    }


    /**
     * Receives the raw response body on success or the error message on failure.
     */
    public interface ResponseListener {
        void onSuccess(String responseStr);

        void onError(String desc);
    }

    /**
     * The flag is read at request time and again inside the callbacks, so toggling it also affects
     * requests already queued.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
