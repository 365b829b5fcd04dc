package com.solnerix.contents.foodpair

import android.app.Activity
import android.view.View

// 뒤로 가기: 로또 화면(98)과 구매 화면(99)은 각 화면의 뒤로 버튼, 그 밖에는 종료 버튼
class BackPressCallback(private val activity: Activity) : Runnable {
    override fun run() {
        val id = when (FoodpairActivity.currentScreen) {
            98 -> R.id.lottoBackButton
            99 -> R.id.subscrBackButton
            else -> R.id.exitButton
        }
        activity.findViewById<View>(id).performClick()
    }
}
