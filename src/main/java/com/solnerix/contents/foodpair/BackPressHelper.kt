/*
 * Stores the Runnable as the activity's back-press callback, replacing any earlier one.
 */
package com.solnerix.contents.foodpair

import androidx.appcompat.app.AppCompatActivity

object BackPressHelper {
    fun register(activity: AppCompatActivity, callback: Runnable) {
        activity.onBackPressedCallback = callback
    }
}
