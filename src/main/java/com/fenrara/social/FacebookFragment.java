package com.fenrara.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrara.R;

/**
 * Shows the clinic's Facebook page inside an in-app WebView.
 */
public class FacebookFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {  // Assigning view with fragment layout screen.
        final View view = inflater.inflate(R.layout.fragment_sm_instagram, container, false);  // Finding id of Webview.
        WebView webView = (WebView) view.findViewById(R.id.webView);  // Webview client created.
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient() {   // Calling the method onPageFinished after finishing the Loading.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });   // Webview setting enablejavascript.
        // The page needs JavaScript and DOM storage to render.
        webView.getSettings().   setJavaScriptEnabled(true);  // Enable the Dom Storage of Webview.
        webView.getSettings().   setDomStorageEnabled(true);   // To load the url into Webview. This is the link of the Facebook page
        webView.loadUrl("https://www.facebook.com/ExampleClinicPage/");  // returning the view.
        return view;
    }

}
