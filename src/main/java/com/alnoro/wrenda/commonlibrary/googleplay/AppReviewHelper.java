/*
 * Starts an in-app review: it creates the shared ReviewManager on first use, requests a
 * ReviewInfo, and passes that task to UpdateReviewCompleteListener with type 1, which launches the
 * review flow on the given activity.
 */
package com.alnoro.wrenda.commonlibrary.googleplay;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class AppReviewHelper {
    public static ReviewManager reviewManager;

    public static void checkoutAppReview(Activity activity) {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(AppInfo.getApplication());
        }
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new UpdateReviewCompleteListener(activity, 1));
    }
}
