// Stand-in for AppCompat: a platform Activity whose back press runs the registered callback.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity() {
    var onBackPressedCallback: Runnable? = null

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBackPressedCallback?.run() ?: super.onBackPressed()
    }
}
