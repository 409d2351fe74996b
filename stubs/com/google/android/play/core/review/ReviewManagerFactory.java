// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewManagerFactory (the Play
// Store's review service it reaches is not here).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
