/*
 * Runs the SDK's sign-in screen. onCreate puts a full-screen FrameLayout with the fixed id 11111
 * in place and adds a FragmentWebView into it, passing on the clientId and SCOPE extras from the
 * intent. The fragment reports back through FragmentWebViewListener. onSuccess hands the tokens to
 * NabuOpenSDK.successAuthentication. onFailed, a missing or empty clientId, or a back press before
 * success goes through failAuthentication. Each of these paths ends with finish(), and isSuccess
 * is the state that onSuccess and onBackPressed share.
 */
package com.daltanor.android.nabuopensdk;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltanor.android.nabuopensdk.exception.NabuException;

public class ActivityWebView extends Activity implements FragmentWebView.FragmentWebViewListener {

	private static final String TAG = ActivityWebView.class.getSimpleName();
	/**
	 * Used both as the container view's id and as the target of transaction.add, so the two must
	 * stay the same value.
	 */
	int id = 11111;
	boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frameLayout.setId(id);
		setContentView(frameLayout);
		Bundle bundle = getIntent().getExtras();

		// The fragment is added only when the clientId key exists and its value is non-empty; both
		// other cases report a failure with a null exception and close the activity.
		if (bundle.containsKey("clientId")) {
			String clientId = bundle.getString("clientId", "");
			String scope = bundle.getString("SCOPE", "");

			if (!TextUtils.isEmpty(clientId)) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();

				FragmentWebView fragment = FragmentWebView.getFragment();
				Bundle bl = new Bundle();
				bl.putString("clientId", clientId);
				bl.putString("SCOPE", scope);
				fragment.setArguments(bl);

				// The fragment reads clientId and SCOPE from these arguments in its
				// onActivityCreated, so setArguments must happen before commit.
				transaction.add(id, fragment, "FRAGEMENT_WEB_VIEW");
				transaction.commit();
			} else {
				failAuthentication(null);
			}
		} else {

			failAuthentication(null);
		}
	}

	@Override
	public void onBackPressed() {

		// isSuccess stops a back press after onSuccess from also reporting a failure.
		if (!isFinishing() && !isSuccess) {
			failAuthentication(new NabuException("Back Button Pressed"));
		}
		Log.e(TAG, "Back Button Pressed");
		super.onBackPressed();
		this.finish();
	}

	/**
	 * Reports to the SDK first and then finishes, so the SDK learns of the failure before the
	 * screen closes.
	 */
	private void failAuthentication(Exception e) {

		NabuOpenSDK.getInstance(getApplicationContext()).failAuthentication(e);
		this.finish();
	}

	@Override
	public void onSuccess(String scope, String refreshToken, String accessToken, int expiry) {
		isSuccess = true;

		// The SDK call takes accessToken, refreshToken, expiry, scope and an empty fifth value,
		// which is a different order from the listener's scope, refresh, access, expiry.
		NabuOpenSDK.getInstance(getApplicationContext()).successAuthentication(accessToken, refreshToken, expiry, scope, "");
		this.finish();

	}

	@Override
	public void onFailed(String error) {
		Log.e(TAG, error);
		// The error text from the fragment is only logged; the SDK always receives the fixed
		// "ACCESS DENIED" exception.
		failAuthentication(new NabuException("ACCESS DENIED"));
	}

}
