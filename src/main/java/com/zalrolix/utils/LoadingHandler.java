/*
 * Shows and hides a single app-wide loading indicator, held in static fields shared by every
 * caller. When AppInfo reports the Gifts app, a full-screen LoadingView is added to the activity's
 * decor view; otherwise a ProgressDialog is created or updated. dismissProgress hides whichever
 * indicator is active, and isShowing reports its state, so showLoadingDialog is paired with
 * dismissProgress on the same activity. Every call touches views, so calls belong on the main
 * thread.
 */
package com.zalrolix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.views.LoadingView;

public class LoadingHandler {
    /**
     * At most one dialog is tracked; a new showLoadingDialog call replaces the reference, and
     * dismissProgress resets it to null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Set by the Gifts path; dismissProgress only hides it and leaves the reference in place.
     */
    public static LoadingView loadingView;

    public interface LoadingCallback {

    }

    public static final void showLoadingDialog(String title, String message, boolean hasCancelable, Activity main) {
        showLoadingDialog(title, message, hasCancelable, main, null);
    }

    public static final void showLoadingDialog(String title, String message, boolean hasCancelable, Activity main, Runnable done) {
        // In the Gifts path the title, message and hasCancelable arguments are ignored.
        if (AppInfo.getAppName() == APP_NAME.Gifts) {
            ViewGroup decorView = (ViewGroup) main.getWindow().getDecorView();
            // A previous view is removed only when it is attached to this activity's decor view;
            // one attached elsewhere is simply replaced in the field.
            if (null != loadingView && loadingView.getParent() == decorView) {
                loadingView.hide();
                decorView.removeView(loadingView);
                loadingView = null;
            }

            loadingView = new LoadingView(main);
            ((FrameLayout) main.getWindow().getDecorView()).addView(loadingView);
            loadingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (done != null) {
                // done runs after the view is attached but before it is marked shown.
                done.run();
            }
            LoadingView view = loadingView;
            // The shown flag stops visibility from being set twice and is what isShowing reports.
            if (!view.shown) {
                view.shown = true;
                view.setVisibility(View.VISIBLE);
            }
            // no message text is passed here, so the message view is hidden
            if (TextUtils.isEmpty(null)) {
                LoadingView.setVisibilityIfNotNull(View.GONE, view.normalLayout);
                View backgroundView = view.rootLayout;
                if (backgroundView != null) {
                    backgroundView.setBackground(null);
                }
            } else {
                LoadingView.setVisibilityIfNotNull(View.VISIBLE, view.normalLayout);
                View backgroundView = view.rootLayout;
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.color.transparent);
                if (backgroundView != null) {
                    backgroundView.setBackground(drawable);
                }
            }
        } else {
            // In the dialog path a non-null done replaces the dialog entirely: it runs and no
            // dialog is shown.
            if (done != null) {
                done.run();
            } else {
                try {
                    // A dialog that is already showing is reused with the new texts instead of
                    // stacking a second one.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(message);
                        progressDialog.setCancelable(hasCancelable);
                        return;
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                try {
                    progressDialog = new ProgressDialog(main);

                    // A fresh dialog is never showing, so in effect this skips only a finishing
                    // activity.
                    if (!progressDialog.isShowing() && !main.isFinishing()) {
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(message);
                        progressDialog.setCancelable(hasCancelable);
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
    }

    /**
     * In the Gifts path with a view present it only hides the view; progressDialog is not touched
     * then.
     */
    public static void dismissProgress(Activity activity) {
        if (AppInfo.getAppName() == APP_NAME.Gifts) {
            if (null != loadingView) {
                loadingView.hide();
                return;
            }
        }

        Dialog dialog = progressDialog;
        // A finishing activity skips dismiss, but the reference is still cleared below.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {
                LoggerUtil.logException("exception", e);
            }
        }
        progressDialog = null;
    }

    /**
     * Same as dismissProgress(Activity) except that thread runs before the dialog is dismissed. In
     * the Gifts path with a view present, thread is never run. Dismiss errors are ignored
     * silently.
     */
    public static void dismissProgress(Activity activity, Runnable thread) {
        if (AppInfo.getAppName() == APP_NAME.Gifts) {
            if (null != loadingView) {
                loadingView.hide();
                return;
            }
        }

        if (thread != null) {
            thread.run();
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ignore) {
            }
        }
        progressDialog = null;
    }

    /**
     * In the Gifts path with no LoadingView yet, the result falls through to false; the dialog
     * counts only while it is showing.
     */
    public static boolean isShowing() {
        if (AppInfo.getAppName() == APP_NAME.Gifts) {
            if (null != loadingView) {
                return loadingView.shown;
            }
        } else {
            if (null != progressDialog && progressDialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
