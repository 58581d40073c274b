/*
 * Base activity for the app's screens: helpers that add or replace a fragment in a container view
 * and commit at once, plus a full restart of the app through MainActivity.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class BaseActivity : AppCompatActivity() {

    protected fun addFragment(frameId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            add(frameId, fragment)
            commit()
        }
    }

    protected fun replaceFragment(frameId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(frameId, fragment)
            commit()
        }
    }

    /**
     * Starts MainActivity in a cleared new task, then ends the whole process with exit(0), so all
     * state held in memory is dropped.
     */
    open fun restartApp(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            Runtime.getRuntime().exit(0)
    }
}
