package com.norradex.app28108.Utils.Network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.norradex.app28108.CustomViews.Progress;
import com.norradex.app28108.Home.activity.NoInternetActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.concurrent.TimeoutException;

/**
 * Sends the requests of one screen. The screen builds each request itself (getAPIB gives an Ion
 * builder for an api type); NetworkCall sends it and hands the answer back on the main thread:
 * a JSON object in jsonstring, a JSON array in jsonArray (the other one empty, never null), or
 * a readable message to ErrorCallBack when the request fails. With no network it opens the
 * no-internet screen instead of sending.
 */
public class NetworkCall {

    private static final String TAG = "NetworkCall";

    /**
     * The screen side of a request. The api type is the URL the screen asked for; it comes back
     * with the answer so the screen can tell its requests apart.
     */
    public interface MyNetworkCallBack {
        /** The request for apitype, or null to send nothing. */
        Builders.Any.B getAPIB(String apitype, String method, JsonObject apiRequest);

        /** A JSONException thrown here is logged and ends the handling of that answer. */
        void SuccessCallBack(JSONObject jsonstring, String apitype, String method, JSONArray jsonArray,
                             JsonObject apiRequest) throws JSONException;

        void ErrorCallBack(String jsonstring, String apitype);
    }

    private final MyNetworkCallBack callback;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The progress dialog shown while a request that asked for it runs. */
    private Dialog mprogress;

    /** Requests running that asked for the progress dialog; it closes when the last one ends. */
    private int progressRequests = 0;

    public NetworkCall(MyNetworkCallBack callback, Context context) {
        this.callback = callback;
        this.context = context;
        if (context instanceof FragmentActivity) {
            mprogress = new Progress((FragmentActivity) context);
        } else {
            mprogress = new Dialog(context);
            mprogress.setCancelable(false);
        }
    }

    public Dialog getMprogress() {
        return mprogress;
    }

    /**
     * Sends the request that the screen builds for apitype. showProgress shows the progress
     * dialog until the answer arrives. method and apiRequest are passed to getAPIB and come back
     * with the answer.
     */
    public void NetworkAPICall(final String apitype, boolean showProgress, final String method,
                               final JsonObject apiRequest) {
        if (!isConnected()) {
            openNoInternet();
            return;
        }
        final Builders.Any.B builder;
        try {
            builder = callback.getAPIB(apitype, method, apiRequest);
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not build the request for " + apitype, e);
            callback.ErrorCallBack(readable(e), apitype);
            return;
        }
        if (builder == null) {
            return;
        }
        if (showProgress) {
            showProgress();
        }
        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(final Exception e, final Response<String> result) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            dismissProgress();
                        }
                        deliver(e, result, apitype, method, apiRequest);
                    }
                });
            }
        });
    }

    private void deliver(Exception e, Response<String> result, String apitype, String method,
                         JsonObject apiRequest) {
        if (e == null && result != null) {
            e = result.getException();
        }
        if (e != null || result == null) {
            Log.e(TAG, "Request failed: " + apitype, e);
            callback.ErrorCallBack(readable(e), apitype);
            return;
        }
        String body = result.getResult() == null ? "" : result.getResult().trim();
        int code = result.getHeaders() == null ? 200 : result.getHeaders().code();
        if (code < 200 || code >= 300) {
            callback.ErrorCallBack(httpError(code, result.getHeaders().message(), body), apitype);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (!body.isEmpty()) {
            Object value;
            try {
                value = new JSONTokener(body).nextValue();
            } catch (JSONException je) {
                value = null;
            }
            if (value instanceof JSONObject) {
                jsonObject = (JSONObject) value;
            } else if (value instanceof JSONArray) {
                jsonArray = (JSONArray) value;
            } else if (!(value instanceof Boolean || value instanceof Number || value == JSONObject.NULL)) {
                // Not JSON at all (for example an HTML page): the request did not reach the API.
                callback.ErrorCallBack("The server sent an answer that could not be read", apitype);
                return;
            }
        }
        try {
            callback.SuccessCallBack(jsonObject, apitype, method, jsonArray, apiRequest);
        } catch (JSONException je) {
            Log.e(TAG, "Answer of " + apitype + " lacks a field", je);
        }
    }

    /** The server's own message when the body has one, otherwise the HTTP status. */
    private static String httpError(int code, String statusMessage, String body) {
        try {
            Object value = new JSONTokener(body).nextValue();
            if (value instanceof JSONObject) {
                String message = ((JSONObject) value).optString("message", "");
                if (!message.isEmpty()) {
                    return message;
                }
            }
        } catch (JSONException ignored) {
        }
        String status = statusMessage == null || statusMessage.isEmpty() ? "" : " " + statusMessage;
        return "The server answered with error " + code + status;
    }

    private static String readable(Exception e) {
        if (e instanceof TimeoutException) {
            return "The server did not answer in time";
        }
        if (e == null) {
            return "The request failed";
        }
        String message = e.getMessage();
        return message == null || message.isEmpty() ? "The request failed (" + e.getClass().getSimpleName() + ")" : message;
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void openNoInternet() {
        if (context instanceof NoInternetActivity) {
            return;
        }
        Intent intent = new Intent(context, NoInternetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void showProgress() {
        progressRequests++;
        if (mprogress == null || mprogress.isShowing()) {
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            mprogress.show();
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not show the progress dialog", e);
        }
    }

    private void dismissProgress() {
        progressRequests = Math.max(progressRequests - 1, 0);
        if (progressRequests == 0 && mprogress != null && mprogress.isShowing()) {
            try {
                mprogress.dismiss();
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not dismiss the progress dialog", e);
            }
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
