/*
 * Turns a network callback's exception and raw text into an object of type T, so errors reach
 * callers as response objects rather than exceptions. Failures become a JSON object built by
 * failed, with a status code chosen by the cause.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.GeneralResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class ServerAnswer<T> {
    private final Class<T> type;
    private final String failedFields;

    ServerAnswer(Class<T> type, String failedFields) {
        this.type = type;
        this.failedFields = failedFields;
    }

    T read(Context context, String tag, String method, Exception e, String result) {
        if (e == null) {
            MyLogger.d(tag, method + " response " + result);
            try {
                T answer = new GsonBuilder().create().fromJson(result, type);
                // A parsed answer whose success field equals the session-expired code logs the
                // user out, but it is still returned to the caller.
                if (answer != null && new Gson().fromJson(result, GeneralResponse.class).getSuccess() == WebConstants.SERVER_RESPONSE_CODE_SESSION_EXPIRED)
                    Utils.logout(context);
                return answer;
            } catch (Exception ex) {
                ex.printStackTrace();
                return failed(WebConstants.SERVER_RESPONSE_CODE_INTERNAL_EXCEPTION, ex.getMessage());
            }
        }
        MyLogger.d(tag, "Unable to load " + method + " " + e.getMessage());
        // A network error while a connection exists gets the general exception code, and without a
        // connection it gets the no-internet code.
        if (Utils.haveInternet(context)) {
            return failed(WebConstants.SERVER_RESPONSE_CODE_EXCEPTION, e.getMessage());
        }
        return failed(WebConstants.SERVER_RESPONSE_CODE_NO_INTERNET_CONNECTION, e.getMessage());
    }

    T failed(int code, String message) {
        // failedFields is appended right after the code, so it must be empty or start with a comma
        // followed by valid JSON members.
        return new Gson().fromJson("{\"success\":" + code + failedFields + "}", type);
    }
}
