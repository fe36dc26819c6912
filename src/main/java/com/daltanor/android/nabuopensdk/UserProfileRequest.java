/*
 * Authorized GET of the user profile JSON from the API service. It hands the reply to
 * UserProfileResponseListener and any network failure to UserProfileErrorListener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;

final class UserProfileRequest extends AuthorizedRequest {

	protected static final String userProfileUrl = UrlUtils.concat(
			"https://api.service.example", "/api/user_profile.json");

	protected UserProfileRequest(Context context, UserProfileListener listener) {
		super(context, Method.GET, userProfileUrl,
				new UserProfileResponseListener(listener, context),
				new UserProfileErrorListener(listener, context));
	}
}
