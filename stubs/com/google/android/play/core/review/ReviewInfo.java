// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewInfo (the Play Store's
// review service it reaches is not here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
