/*
 * The application owns one CrispyAppManager; its adsEnabled starts true and buildReward checks it.
 */
package com.solnerix.contents.foodpair

import android.app.Application

class CrispyAppManager {
    var adsEnabled = true
}

class App : Application() {
    val crispyAppManager = CrispyAppManager()
}
