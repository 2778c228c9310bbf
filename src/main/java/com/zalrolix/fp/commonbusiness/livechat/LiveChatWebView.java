/*
 * Hosts the live chat page in a WebView and connects it to the app. constructChatUrl builds the
 * page URL from account details and custom parameters. initWebView then sets up JavaScript, the
 * ChatJSBridge interface, link routing, file uploads and alert dialogs before loading that URL.
 * App-scheme links go to the callback held by LiveChatManager, and other external links leave the
 * WebView. File picks run through an activity-result launcher that answers the page's pending file
 * callback, and the launcher is unregistered when the view detaches.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.deeplink.DeeplinkInfo;
import com.zalrolix.deeplink.DeeplinkSchemeKt;
import com.zalrolix.fpie.R;
import com.zalrolix.utils.IntentUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class LiveChatWebView extends WebView {

    public LiveChatWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The page's pending file request, cleared after each value is delivered so one request never
     * gets two answers.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * While this is null, onShowFileChooser returns without starting a picker.
     */
    public ActivityResultLauncher<Intent> fileChooserLauncher;
    public BaseActivity activity;

    public String chatUrl;
    /**
     * This is captured when initWebView creates the ChatJSBridge, so setJsBridgeListener must be
     * called before initWebView for the bridge to receive it.
     */
    public ChatJSBridge.JSBridgeListener jsBridgeListener;

    // Joins the prefixed custom params into one encoded query string
    public static String encodeCustomParams(HashMap<String, String> params) {
        // Only keys with the #LCcustomParam_ prefix are used, with the prefix stripped. Pairs are
        // joined with & in HashMap order, and the joined string is encoded again so its & and = do
        // not split the outer query. For example, {"#LCcustomParam_plan": "a b"} gives plan=a%20b
        // and then plan%3Da%2520b. A map with no prefixed keys yields an empty string.
        String result = "";
        for (String s : params.keySet()) {
            if (s.startsWith("#LCcustomParam_")) {
                String keyString = Uri.encode(s.replace("#LCcustomParam_", ""));
                String valueString = Uri.encode(params.get(s));

                if (!TextUtils.isEmpty(result)) {
                    result += "&";
                }

                result += keyString + "=" + valueString;
            }
        }
        return Uri.encode(result);
    }

    // Appends platform, name, email and custom params to the chat url
    public static String constructChatUrl(String url, HashMap<String, String> keyMap, AccountInfo accountInfo) {

        // accountInfo must be non-null, because only UnsupportedEncodingException is caught.
        // Parameters are appended with &, so the incoming url is expected to already carry a
        // query.
        try {
            url += "&native_platform=android";

            StringBuilder nameBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(accountInfo.name)) {
                nameBuilder.append(accountInfo.name);
            }
            if (!TextUtils.isEmpty(accountInfo.email)) {
                nameBuilder.append(" ").append(accountInfo.email);
            }
            if (!TextUtils.isEmpty(nameBuilder.toString())) {
                url += "&name=" + URLEncoder.encode(nameBuilder.toString(), "UTF-8").replace("+", "%20");
            }
            if (!TextUtils.isEmpty(accountInfo.phone)) {
                url += "&email=" + URLEncoder.encode(accountInfo.phone, "UTF-8");
            }
            // The prefix is added here so that encodeCustomParams keeps every caller key. A null
            // or empty keyMap adds no params argument.
            HashMap<String, String> customParamsMap = new HashMap<>();
            if (keyMap != null) {
                Set<String> keys = keyMap.keySet();
                for (String key : keys) {
                    String value = keyMap.get(key);
                    customParamsMap.put("#LCcustomParam_" + key, value);
                }
            }
            String value = encodeCustomParams(customParamsMap);
            if (!TextUtils.isEmpty(value)) {
                url += "&params=" + value;
            }
            return url.startsWith("http") ? url : "https://" + url;
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.logException("exception:", e);
            return url;
        }
    }

    /**
     * The androidx result API requires registration before the activity is started, so this
     * method, and therefore initWebView, must run early in the activity lifecycle.
     */
    public void registerResultLauncher(BaseActivity activity) {
        this.activity = activity;
        fileChooserLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                        // A picked item arrives as a one-element Uri array. If getDataString is
                        // null, the parse throws and the page receives null. Cancelled or
                        // data-less results also deliver null, which closes the page's request.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Uri[] results = null;
                            try {
                                results = new Uri[]{Uri.parse(result.getData().getDataString())};
                            } catch (Exception e) {
                            }
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(results);
                                filePathCallback = null;
                            }
                        } else {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                        }
                    }
                }
        );
    }

    /**
     * Stores the activity and URL and applies the settings and clients. It then loads the URL,
     * tracks InitLiveChatWebView and finally registers the file launcher. FeedbackLiveChatActivity
     * is stored in the BaseActivity field.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(FeedbackLiveChatActivity activity, String url) {
        this.activity = activity;
        this.chatUrl = url;
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page reaches this bridge as the global ChatJSBridge.
        addJavascriptInterface(new ChatJSBridge(jsBridgeListener), "ChatJSBridge");
        webSettings.setDomStorageEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The delayed show is posted only while the view is hidden, so loads after it
                // becomes visible add nothing.
                if (LiveChatWebView.this.getVisibility() != VISIBLE) {
                    // Show the view after a short delay
                    LiveChatWebView.this.postDelayed(() -> LiveChatWebView.this.setVisibility(VISIBLE), 1000);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Log.i("LiveChatWebView", "onRenderProcessGone");
                HashMap<String, Object> trackMap = new HashMap<>();
                // didCrash separates a renderer crash from the system killing the renderer, for
                // example to reclaim memory.
                trackMap.put("didCrash", detail.didCrash());
                TrackRepository.getInstance().trackEventWithExtras("onRenderProcessGone", trackMap, null);
                // The dead WebView is removed and destroyed so the app process keeps running.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
                // Returning true reports the loss as handled, and the destroyed view must not be
                // used again.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                try {
                    String url = uri.toString();
                    Log.i("LiveChatWebView", "shouldOverrideUrlLoading url:" + url);
                    // Any URL containing this host stays inside the WebView. The test is a
                    // substring match anywhere in the URL.
                    if (url.contains("static.livechatinc.com")) {
                        return false;
                    }

                    // App-scheme links are always consumed. goEmail links pass the chat window's
                    // params to openEmail, and other links go to openDeeplink with this view's
                    // activity. A missing callback or an exception drops the link.
                    if (DeeplinkSchemeKt.isAppScheme(url)) {
                        try {
                            if (url.contains("goEmail")) {
                                LiveChatParams customInfo = LiveChatWindow.getInstance().getLiveChatParams();
                                LiveChatDataRequestCallback callback = LiveChatManager.getDataRequestCallback();
                                if (callback != null) {
                                    callback.openEmail(customInfo);
                                }
                            } else {
                                LiveChatDataRequestCallback callback = LiveChatManager.getDataRequestCallback();
                                if (callback != null) {
                                    callback.openDeeplink(LiveChatWebView.this.activity, new DeeplinkInfo(url));
                                }
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                        return true;
                    } else {
                        // Every other link is handed to IntentUtils to open outside the chat.
                        IntentUtils.INSTANCE.openUrl(getContext(), url);
                        return true;
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                // This is reached only when an exception escapes, and it lets the WebView load the
                // link itself.
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            // onShowFileChooser to enable image uploading
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored first so that the launcher result, or the failure path
                // below, can answer it.
                LiveChatWebView.this.filePathCallback = filePathCallback;
                if (fileChooserLauncher == null) {
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg", "image/gif", "video/*"});
                try {
                    fileChooserLauncher.launch(intent);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    // If the picker cannot start, the page gets null at once so its upload request
                    // is closed.
                    if (LiveChatWebView.this.filePathCallback != null) {
                        LiveChatWebView.this.filePathCallback.onReceiveValue(null);
                        LiveChatWebView.this.filePathCallback = null;
                    }
                }
                // Runs after both a successful launch and a caught failure.
                LiveChatManager.setSelectPicture(true);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("LiveChatWebView", "onJsAlert url: " + url + "; message: " + message);
                try {
                    // The dialog is built on the last known activity, not on this view's context.
                    new AlertDialog.Builder(BaseActivity.getLastPossibleActivity()).setMessage(message).setPositiveButton(Localize.getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    // cancel() runs as soon as the dialog is shown, so the page's alert() returns
                    // without waiting for OK. Returning true suppresses the WebView's own dialog.
                    // If building or showing the dialog fails, the default handling applies.
                    result.cancel();
                    return true;
                } catch (Exception e) {
                    return super.onJsAlert(view, url, message, result);
                }
            }
        });

        Log.i("LiveChatWebView", "loadUrl url: " + chatUrl);
        loadUrl(chatUrl);
        HashMap<String, Object> trackMap = new HashMap<>();
        trackMap.put("chatUrl", chatUrl);
        TrackRepository.getInstance().trackClientEventWithParams("InitLiveChatWebView", trackMap, null);
        // With a null activity, no launcher is registered.
        if (this.activity != null) {
            registerResultLauncher(this.activity);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the activity's result registration when the view leaves the window.
        if (fileChooserLauncher != null) {
            fileChooserLauncher.unregister();
        }
        super.onDetachedFromWindow();
    }

    public void setJsBridgeListener(ChatJSBridge.JSBridgeListener jsBridgeListener) {
        this.jsBridgeListener = jsBridgeListener;
    }
}
