/*
 * ControlActivity subclass whose start clears the existing task, leaving this activity as its only
 * one; NEW_TASK also lets non-activity contexts call it.
 */
package com.plyerabc.dentro

import android.content.Context
import android.content.Intent
import app.splash.ControlActivity

class MainActivity : ControlActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
