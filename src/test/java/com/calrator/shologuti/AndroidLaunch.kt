/*
 * A smoke test in which Robolectric drives AndroidLauncher's lifecycle, printing the view tree and
 * the static isAppResumed flag after each step. It asserts nothing, so it fails only if a step
 * throws.
 */
package com.calrator.shologuti

import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The Android start, run under Robolectric by `mvn test -Dtest=AndroidLaunch`: builds
 * AndroidLauncher, takes it through start, resume, pause and destroy, and prints what it shows.
 * Robolectric has no GPU, so the game view is laid out but never draws.
 */
@RunWith(RobolectricTestRunner::class)
class AndroidLaunch {
    @Test
    fun launch() {
        // setup runs create, start and resume, so the activity is in the foreground before its
        // views are read.
        val controller = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
        val activity = controller.get()
        println("AndroidLauncher started and resumed: ${activity.getString(R.string.app_name)}")
        printView(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0), "  ")
        controller.pause()
        println("paused, resumed = ${AndroidLauncher.isAppResumed}")
        controller.resume()
        println("resumed again, resumed = ${AndroidLauncher.isAppResumed}")
        // The remaining steps in lifecycle order: pause, then stop, then destroy.
        controller.pause().stop().destroy()
        println("destroyed = ${activity.isDestroyed}")
    }

    private fun printView(view: View, indent: String) {
        // getResourceEntryName needs an id defined in resources; views without an id print none.
        val id = if (view.id == View.NO_ID) "" else " @" + view.resources.getResourceEntryName(view.id)
        val shown = if (view.visibility == View.VISIBLE) "visible" else "hidden"
        println("$indent${view.javaClass.name}$id ($shown)")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
