// Stand-in for Firebase Analytics: nothing is sent from here.
package com.google.firebase.analytics.ktx

import com.google.firebase.ktx.Firebase

class FirebaseAnalytics

val Firebase.analytics get() = FirebaseAnalytics()
