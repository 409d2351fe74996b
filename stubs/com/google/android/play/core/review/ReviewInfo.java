// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewInfo (Play is not served here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
