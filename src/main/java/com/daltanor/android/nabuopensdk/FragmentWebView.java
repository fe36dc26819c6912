/*
 * Shows the authorization page in a WebView. onCreateView builds the WebView and attaches an
 * AuthWebViewClient that holds this fragment. onActivityCreated reads clientId and SCOPE from the
 * arguments set by ActivityWebView, makes a random state, and loads the authorize URL. The state
 * and scope are kept in fields on the fragment. Results go to the host activity through
 * FragmentWebViewListener, which onAttach takes from the activity and onDetach clears.
 */
package com.daltanor.android.nabuopensdk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class FragmentWebView extends Fragment {

    WebView webView;
    FragmentWebViewListener listener;
    String state = "";
    String scope = "";
    /**
     * Returns a new instance on each call; no fragment is shared between calls.
     */
    protected static FragmentWebView getFragment() {
        return new FragmentWebView();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement FragmentWebViewListener, or this cast throws
        // ClassCastException.
        listener = (FragmentWebViewListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Cleared so that the fragment no longer refers to the activity once it is detached.
        listener = null;
        super.onDetach();
    }

    public FragmentWebView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The client gets the fragment itself, so it can reach listener, state and scope.
        webView.setWebViewClient(new AuthWebViewClient(this));
        frameLayout.addView(webView);

        return frameLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String clientID = getArguments().getString("clientId", "");
        // The state is 10 characters, each drawn from the 22-character set by SecureRandom.
        state = generateString(new SecureRandom(), "asdfghqwerty1234567890", 10);
        scope = getArguments().getString("SCOPE", "");
        // The lang value is added with + after the concat chain. Example: clientId "c1", scope "s"
        // and an en_US device give ...client_id=c1&state=<10 chars>&scope=s&lang=en_US.
        String url = "https://oauth2.sdk.example/misoimplicit?response_type=refresh_token&client_id=".concat(clientID)
                .concat("&state=").concat(state).concat("&scope=").concat(scope).concat("&lang=")
                + getLanguageSettingData(getResources().getConfiguration().locale);
        webView.loadUrl(url);
    }

    /**
     * The match uses Locale.equals, so language, country and variant must all be equal: zh, zh_CN
     * and zh_TW give "zh_CN", while zh_HK or fr_FR give "en_US".
     */
    public String getLanguageSettingData(Locale locale){

        if(locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.SIMPLIFIED_CHINESE)
                || locale.equals(Locale.TRADITIONAL_CHINESE)){
            return Locale.CHINA.toString();
        }else{
            return Locale.US.toString();
        }

    }

    /**
     * Picks each character on its own with rng.nextInt over the full set, so characters can
     * repeat.
     */
    private static String generateString(Random rng, String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

    public interface FragmentWebViewListener {

        /**
         * Argument order is scope, refresh token, access token, then expiry.
         */
        public void onSuccess(String scope, String refreshToken, String accessToken, int expiry);

        public void onFailed(String error);
    }

}
