package com.daltanor.android.nabuopensdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches auth page loads for the redirect that carries either the tokens or an error.
 */
final class AuthWebViewClient extends WebViewClient {
	final FragmentWebView webView;
	
	AuthWebViewClient(final FragmentWebView view) 
	{
		this.webView = view;
	}
	
	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) 
	{
		super.onPageStarted(view, url, favicon);
		//Check if redirect url is matching 
		//Success Redirect URL will be as follows:
		//<redirect_url>?state=<state>#access_token=<access_token>&expires_in=<expires_in>&token_type=bearer&scope=<scope>&refresh_token=<refresh_token>
		//Compiling the pattern for matching
		final Pattern pattern = Pattern.compile("^.*\\?state=\\w*#access_token=\\w*&expires_in\\=\\d*&token_type=\\w*&scope=.*&refresh_token=\\w*");
		final Pattern patternFailed = Pattern.compile("^.*\\?error=\\w*&error_description=.*&state=\\w*");
		final Matcher m = pattern.matcher(url);
		final Matcher mf = patternFailed.matcher(url);
		if (m.matches())
		{
			//Extract uri away from the URL for parsing
			Uri uri = Uri.parse(url);
			//Get state
			String state = uri.getQueryParameter("state");
			//Get the segments
			String encodedParams = uri.getEncodedFragment();
			//Split into various segments
			String[] segments = TextUtils.split(encodedParams,"&");
			// Values are read by position, so the fragment must hold exactly five key=value parts
			// in the matched order.
			if (segments.length == 5)
			{
				//Extract Access Token
				String access_token = segments[0].split("=")[1];
				//Extract Expires in (seconds)
				String expires_in = segments[1].split("=")[1];
				//Token type (segments[2]) is not used
				//Extract Scope, decoded: the fragment carries it URL-encoded
				String scope = Uri.decode(segments[3].split("=")[1]);
				//Extract Refresh Token
				String refresh_token = segments[4].split("=")[1];
				// A state that differs from the one this view issued is reported as failure, even
				// if tokens are present.
				if (TextUtils.equals(state, webView.state))
				{
					if (webView.listener != null)
					{
						// expires_in is parsed as an int number of seconds.
						webView.listener.onSuccess(scope, refresh_token, access_token, Integer.parseInt(expires_in));
					}
				} else
				{
					if (webView.listener != null)
					{
						webView.listener.onFailed("Wrong State");
					}
				}
			} else
			{
				if (webView.listener != null)
				{
					webView.listener.onFailed("Wrong URL Parameters");
				}
			}
			// After any token-shaped redirect, the cache is cleared and the page is replaced with
			// a blank one.
			view.clearCache(true);
			view.stopLoading();
			view.loadUrl("about:blank");
		} else if (mf.matches())
		{
			// An error redirect is reported, but the page is left loading.
			if (webView.listener != null)
			{
				webView.listener.onFailed("Access Denied");
			}
		}
	}
}
