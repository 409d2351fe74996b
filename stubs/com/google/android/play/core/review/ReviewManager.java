// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewManager (the Play Store's
// review service it reaches is not here): the flow always completes, and as with Play the caller is
// not told whether a review was given.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("Play review flow shown over " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
