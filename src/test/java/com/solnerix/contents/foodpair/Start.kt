/*
 * The launcher class is found at run time from the package manager's launch intent, so no activity
 * is named in code; print then walks the decor view depth-first, printing each non-blank TextView
 * text.
 */
package com.solnerix.contents.foodpair

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The app's start in its host: launches the launcher activity and prints its first screen's texts.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test when no launcher activity is declared.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        print(Robolectric.buildActivity(launcher, intent).setup().get().window.decorView)
    }

    private fun print(view: View) {
        // isShown also checks ancestors, so stopping at a hidden view skips nothing that would
        // print.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
