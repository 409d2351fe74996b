// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewManagerFactory (Play is not served here).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
