/*
 * Builds the form POST that sends the stored refresh token to the login service's /token endpoint.
 * Its reply goes to AuthCheckResponseListener and any network failure goes to
 * AuthCheckErrorListener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class AuthCheckRequest extends FormPostRequest {

    private static final String tokenUrl = UrlUtils.concat("https://login.service.example", "/token");

    HashMap<String, String> headers = new HashMap<>();

    protected AuthCheckRequest(Context context, String scope, AuthCheckCallback callback) {
        // The refresh params are read from storage while the request is being built. The form body
        // therefore carries the refresh token and client id that are saved at construction time.
        super(context, tokenUrl, UrlUtils.getInstance().getRefreshParams(context, scope),
                new AuthCheckResponseListener(context, callback), new AuthCheckErrorListener(callback, context));

    }

    @Override
    public Map<String, String> getHeaders() {
        return UrlUtils.getInstance().getFormHeaders();
    }
}
