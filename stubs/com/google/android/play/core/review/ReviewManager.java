// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewManager (Play is not served
// here): the flow always completes, and as with Play the caller is not told whether a review was given.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("Play review flow shown over " + activity.getClass().getSimpleName());
        return Task.forResult(null);
    }
}
