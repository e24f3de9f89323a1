package com.fenrara.social;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrara.R;

/**
 * Shows the clinic's Instagram page in a WebView, with a loading dialog until the first page
 * finishes.
 */
public class InstagramFragment extends Fragment {
    // Declaring the variable Progressdialog.
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {  // Assigning view with fragment layout screen.
        final View view = inflater.inflate(R.layout.fragment_sm_instagram, container, false);  // Finding id of Webview.
        final WebView webView = (WebView) view.findViewById(R.id.webView);  //Declaring the Progress dialog.
        // The dialog is shown before loading starts and is closed only from onPageFinished.
        progressDialog = new ProgressDialog(getActivity());  // To show the Progress dialog.
        progressDialog.show();  // To clear the background of Progressdialog.
        // getWindow() and setContentView() come after show() so the custom transparent loading
        // layout replaces the default dialog look.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // To set the view of Progressdialog to the xml.
        progressDialog.setContentView(R.layout.loading);  // Webview client created.
        webView.setWebViewClient(new

                                         WebViewClient() {   // Calling the method onPageFinished after finishing the Loading.
                                             // This can run more than once, for example after
                                             // redirects; dismiss() on an already dismissed dialog
                                             // does nothing.
                                             public void onPageFinished(WebView view, String url) {
                                                 super.onPageFinished(view, url);  /*After finishing the loading, dismiss the Progress dialog*/
                                                 progressDialog.dismiss();
                                             }
                                         });  // Webview setting enable JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);  // Enable the Dom Storage of Webview.
        webView.getSettings().setDomStorageEnabled(true);  // To load the url into Webview. This is the link of instagram
        webView.loadUrl("https://www.instagram.com/exampleclinic");  // returning the view.
        return view;
    }
}
