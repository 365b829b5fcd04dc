// Stand-in for Play in-app review: no Play Store here, so the flow completes at once without showing anything.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task

class ReviewInfo

class ReviewManager {
    fun requestReviewFlow() = Task.forResult(ReviewInfo())
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo) = Task.forResult(Unit)
}

object ReviewManagerFactory {
    fun create(context: Context) = ReviewManager()
}
