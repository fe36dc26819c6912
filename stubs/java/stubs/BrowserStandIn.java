/*
 * A stand-in for the browser behind the sign-in WebView: Robolectric's WebView loads nothing, so this
 * requests the URL that the page's WebView last loaded, without following the redirect, and hands
 * the redirect's Location to the WebView's client as the browser would.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

public final class BrowserStandIn {

    private BrowserStandIn() {
    }

    /** Loads the page shown in the activity and follows its redirect into the WebView's client. */
    public static void loadPage(Activity activity) throws Exception {
        WebView webView = findWebView(activity.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl().replace(" ", "%20");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // Only onPageStarted reaches the client, with a null favicon. A real WebView would go on
        // to call onPageFinished, which this never does.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, location, null);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
