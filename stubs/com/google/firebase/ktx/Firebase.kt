// Stand-in for Firebase's entry point, which the analytics and storage stand-ins extend.
package com.google.firebase.ktx

object Firebase
