/*
 * Runs the Play in-app review in two asynchronous steps: requestReviewFlow fetches a ReviewInfo,
 * and on success ReviewRequestListener hands it to launchReviewFlow with the caller's activity.
 * Failure and completion are only logged, and nothing is reported back to the caller.
 */
package com.seldefen.radioselsalvador.ui

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

class InAppReviewHelper {

    fun requestReview(activity: Activity) {

        Timber.d("Timber: inappreview: requesting review flow")

        // A new ReviewManager per call; the listener keeps it and the activity until the request
        // completes.
        val manager = ReviewManagerFactory.create(activity.applicationContext)

        val request = manager.requestReviewFlow()

        request.addOnCompleteListener(ReviewRequestListener(manager, activity))

    }

    private class ReviewRequestListener(
        private val manager: ReviewManager,
        private val activity: Activity
    ) : OnCompleteListener<ReviewInfo> {
        override fun onComplete(request: Task<ReviewInfo>) {

            // On failure the flow is not launched and no retry is made.
            if (request.isSuccessful) {

                Timber.d("Timber: inappreview: request successful, launching flow")

                // We got the ReviewInfo object
                val reviewInfo = request.result

                val flow = manager.launchReviewFlow(activity, reviewInfo)

                // A single shared listener object serves every launch, since it only logs.
                flow.addOnCompleteListener(ReviewFlowCompleteListener)

            } else {

                Timber.d("Timber: inappreview: requesting problem")

            }
        }

        private object ReviewFlowCompleteListener : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                Timber.d("Timber: inappreview: flow complete!")
            }
        }

    }

}
