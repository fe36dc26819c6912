/*
 * Posts a notification as form parameters built from a NabuNotification, using JSON auth headers
 * that are computed once when the request is constructed. On success the listener gets the fixed
 * string "Success"; a Volley error is mapped to a message and passed to onFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltanor.android.nabuopensdk.interfaces.SendNotificationListener;
import com.daltanor.android.nabuopensdk.models.NabuNotification;

import java.util.HashMap;
import java.util.Map;

final class NotificationRequest extends BaseNabuRequest {
	NabuNotification notification;
    private Map<String, String> headers;

    protected NotificationRequest(Context context, NabuNotification notification, final SendNotificationListener listener) {
        super(context, Request.Method.POST, notificationUrl, new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                listener.onSuccess("Success");
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                listener.onFailed(ErrorMessageMapper.getErrorMessage(error));
            }
        });
        this.notification = notification;
        // Headers are captured at construction, so a token stored after the request is created but
        // before it is sent is not used.
        headers = UrlUtils.getInstance().getJsonAuthHeaders(context);
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        
        // text2 and iconID must be non-null. For example, text1 "Hi" with text2 "" sends only
        // {textline: "Hi"}, while a non-empty text2 sends textline1 and textline2.
        if (!notification.text2.equalsIgnoreCase("")) {
        	map.put("textline1", notification.text1);
        	map.put("textline2", notification.text2);
        } else {
        	map.put("textline", notification.text1);
        }
        // The icon key is left out entirely when iconID is empty, rather than sent as an empty
        // value.
        if (!notification.iconID.equalsIgnoreCase("")) {
        	map.put("icon", notification.iconID);
        }
        return map;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }

    protected static final String notificationUrl = UrlUtils.concat("https://api.example", "/api/notification");
}
