/*
 * Runs on its own thread, posting one notification titled with the app name and storing the
 * current time as LastNotiTimeA in the Main preferences. It takes the application context from
 * controller.currentActi, which must already be set.
 */
package core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.solnerix.contents.foodpair.R
import java.util.Date

// 하루 한 번 알림을 올리고 그 시각을 Main/LastNotiTimeA에 저장
class NotificationThread(private val controller: AppController) : Thread() {
    override fun run() {
        val context = controller.currentActi.applicationContext
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android O and later need a channel; creating "daily" again with the same id just updates
        // the existing one.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel("daily", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, "daily")
        } else @Suppress("DEPRECATION") Notification.Builder(context)
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notification_text))
        // The fixed id 1 replaces any earlier notification from here instead of adding another.
        manager.notify(1, builder.build())
        context.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putLong("LastNotiTimeA", Date().time).apply()
    }
}
