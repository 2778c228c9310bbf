/*
 * Runs a Trustly payment page inside a WebView and reports the outcome through activity results.
 * show launches the activity with the payment URL under request code 1111 and sets the static
 * urlPending flag. In onCreate, a deep link that carries a cartId returns that id at once.
 * Otherwise the URL extra is loaded into a TrustlyWebView placed inside the layout's WebView. The
 * nested client hides the progress dialog after the first page load and intercepts navigation to
 * the app's own server, fetching JSON from that address and returning it as the result.
 */
package com.zalrolix.pay.trustly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.fpie.R;
import com.trustlyAndroidLibrary.TrustlyWebView;

import org.json.JSONObject;

import java.util.HashMap;

public class TrustlyPayActivity extends BaseActivity {
    /**
     * Static, so every instance shares it. onCreate reads the trustly_url extra only after a
     * launch through show or when the activity is recreated from saved state.
     */
    public static boolean urlPending = false; // a switch to avoid reuse of same intent when re-start this activity.
    /**
     * Replaced on each showProgress call, so onDestroy and the callbacks only dismiss the most
     * recent dialog.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Cleared after the first finished page, so later page loads leave the dialog alone.
     */
    public boolean firstLoad = true;

    public TrustlyPayActivity() {
        super();
    }

    /**
     * Starting an activity is asynchronous, so the new instance's onCreate runs after this method
     * returns and sees urlPending as true.
     */
    public static void show(Activity activity, String url) {
        Intent intent = new Intent(activity, TrustlyPayActivity.class);
        intent.putExtra("trustly_url", url);
        activity.startActivityForResult(intent, 1111);
        urlPending = true;
    }

    /**
     * title is a string resource id; any exception while building or showing the dialog is logged
     * rather than thrown.
     */
    public final void showProgress(int title) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(title);
            progressDialog.setMessage(getString(R.string.TXT_GETTING_HISTORY_MSG));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_trustly_pay);

        // handle deep link
        String deceptiveDefendableUrl = getIntent().getDataString();
        String url = null;
        if (!TextUtils.isEmpty(deceptiveDefendableUrl)) {
            Uri uri = Uri.parse(deceptiveDefendableUrl);
            String cartId = uri.getQueryParameter("cartId");
            String errorMsg = uri.getQueryParameter("message");
            // if there is a cart id, return it together with the message to the caller.
            if (!TextUtils.isEmpty(cartId)) {
                // With a cartId, the activity finishes with RESULT_OK, the cart id and the message
                // (which may be null), and no WebView is created.
                Intent result = new Intent();
                result.putExtra("trustly_pay_cart_id", cartId);
                result.putExtra("trustly_pay_msg", errorMsg);
                setResult(RESULT_OK, result);
                finish();
                // finish only schedules closing, so the tracking call after it still runs.
                HashMap<String, Object> params = new HashMap<>();
                params.put("result", "data:" + deceptiveDefendableUrl);
                TrackRepository.getInstance().trackClientEventWithParams("TrustlyProcessData", params, null);
                return;
            }
        }

        // The extra is read only right after show or when the activity is restored from saved
        // state; a later start with the same intent and no saved state leaves url null.
        if (urlPending || savedInstanceState != null) {
            url = getIntent().getStringExtra("trustly_url");
            urlPending = false;
        }
        // This covers both a skipped read and a missing or empty extra, and the activity closes
        // without a result.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        showProgress(R.string.TXT_TRUSTLY_CONNECTING);
        WebView mWebView = (WebView) findViewById(R.id.webView);

        // The TrustlyWebView is added as a child of the layout's WebView rather than replacing it.
        TrustlyWebView trustlyWebView = new TrustlyWebView(this, url);
        //Trustly will call these handlers when certain actions have happened:
        trustlyWebView.successHandler = new MultiActionHandler(4);
        trustlyWebView.errorHandler = new MultiActionHandler(5);
        trustlyWebView.abortHandler = new MultiActionHandler(6);

        // This client drives the progress dialog and intercepts server URLs.
        trustlyWebView.setWebViewClient(new CustomizedWebViewClient());
        // File access is turned off on both the inner and the outer view.
        trustlyWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.addView(trustlyWebView);
        stopOnCreateTrace();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // progressDialog is still null if showProgress never ran, for example after an early
        // finish; the resulting exception is caught and logged.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it; onCreate does not run
        // again for it.
        setIntent(intent);
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final boolean shouldBeLastPossibleActivity() {
        return false;
    }

    @Override
    public final void release() {

    }

    private static boolean isServerUrl(String url) {
        String serverUrl = AppInfo.getServerUrl();
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri server = Uri.parse(serverUrl);
        Uri target = Uri.parse(url);
        if (server.getHost() == null || target.getHost() == null
                || server.getScheme() == null || target.getScheme() == null) {
            return false;
        }
        // A null path counts as empty, so a server with no path accepts any path on the same host.
        String serverPath = server.getPath() == null ? "" : server.getPath();
        String targetPath = target.getPath() == null ? "" : target.getPath();
        return server.getScheme().equalsIgnoreCase(target.getScheme())
                && server.getHost().equalsIgnoreCase(target.getHost())
                && server.getPort() == target.getPort()
                && targetPath.startsWith(serverPath);
    }

    public class CustomizedWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finished page dismisses the dialog that onCreate opened.
            if (firstLoad) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                firstLoad = false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            // Every URL the page navigates to is tracked before the decision is made.
            HashMap<String, Object> params = new HashMap<>();
            params.put("result", "shouldOverrideUrlLoading:" + url);
            TrackRepository.getInstance().trackClientEventWithParams("TrustlyCallback", params, null);

            // Server URLs are handled here, and returning true stops the WebView from loading them
            // itself.
            if (isServerUrl(url)) {
                Log.i("TrustlyPayActivity", "self url :" + url);
                showProgress(R.string.TXT_PAYPAL_SUBMITTING);
                Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("inApp", "1").build();
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(uri.toString()), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The JSON response is sent back as the trustly_order_info string with
                        // RESULT_OK.
                        Intent data = new Intent();
                        data.putExtra("trustly_order_info", response.toString());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("result", "getJSONFromUrl onSuccess");
                        TrackRepository.getInstance().trackClientEventWithParams("TrustlyCallback", params, null);
                    }

                    @Override
                    public void onFailure(String msg) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("result", "getJSONFromUrl onFailure");
                        TrackRepository.getInstance().trackClientEventWithParams("TrustlyCallback", params, null);
                    }

                    @Override
                    public void onFinish() {
                        // This runs after either outcome and hides the submitting dialog opened
                        // above.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                });
                return true;
            }

            // Any other URL falls through to the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(webView, url);
        }

    }


}
