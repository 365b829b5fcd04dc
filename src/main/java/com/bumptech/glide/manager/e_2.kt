/*
 * True when AppController's companion flag purchased or isSubscribed is set.
 */
package com.bumptech.glide.manager

import core.AppController

object e_2 {
    fun g() = AppController.purchased || AppController.isSubscribed
}
