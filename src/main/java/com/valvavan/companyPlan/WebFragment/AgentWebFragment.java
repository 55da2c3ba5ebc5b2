package com.valvavan.companyPlan.WebFragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valvavan.companyPlan.WebFragment.listener.KeyEventHandler;
import com.valvavan.companyPlan.WebFragment.widget.CoolIndicatorLayout;

/**
 * Shows the page named by the arguments' "url_key" in a WebView, with a CoolIndicatorLayout on
 * top that is shown while a page loads.
 */
public class AgentWebFragment extends Fragment implements KeyEventHandler {

    public static final String URL_KEY = "url_key";

    private WebView webView;

    /**
     * The bundle is kept, not copied, so the caller may still put the url in after this call.
     */
    public static AgentWebFragment newInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        final CoolIndicatorLayout indicator = new CoolIndicatorLayout(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                indicator.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                indicator.hide();
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(indicator, indicator.offerLayoutParams());
        webView.loadUrl(getArguments().getString(URL_KEY));
        return root;
    }

    /**
     * Back goes back in the page's history while there is one; any other key is left to the host.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
