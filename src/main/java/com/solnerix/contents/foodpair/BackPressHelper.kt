package com.solnerix.contents.foodpair

import f.n_2

object BackPressHelper {
    fun register(activity: n_2, callback: Runnable) {
        activity.onBackPressedCallback = callback
    }
}
