/*
 * Covers the kiosk's exit path. Five quick back presses, a long press on back, or a long click on
 * the bottom banner opens a password dialog tagged ExitDialog. The right password opens an admin
 * list of apps that can be launched. Each test starts MainActivity with admin_password through
 * Host.start, drives views and key handlers directly, and runs the main looper with Host.idle
 * before asserting, so that posted work such as showing the dialog fragment has happened.
 */
package com.norvivia.android.brandedkioskapp

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExitTest {

    /**
     * The default 1234 matches what most tests type. A blank value means no exit password is set.
     */
    private fun start(password: String = "1234") = Host.start(mapOf("admin_password" to password)).get()

    private fun exitDialog(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("ExitDialog") as DialogFragment?

    private fun pressBack(activity: MainActivity, times: Int) = repeat(times) {
        activity.onBackPressed()
    }

    /** Types the password into the exit dialog; returns the dialog. */
    private fun enterPassword(activity: MainActivity, password: String): AlertDialog {
        // Idling lets the fragment show its dialog before it is looked up. The !! fails the test
        // if no dialog opened.
        activity.binding.bottomBanner.performLongClick()
        Host.idle()
        val dialog = exitDialog(activity)!!.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.password)!!.setText(password)
        return dialog
    }

    /** The labels the admin list shows, after laying it out. */
    private fun adminList(): List<TextView>? {
        // The latest AlertDialog is the admin list only if one opened. Otherwise it is the
        // password dialog, which has no admin_app_list, so null is returned.
        val list = ShadowAlertDialog.getLatestAlertDialog()?.findViewById<RecyclerView>(R.id.admin_app_list)
            ?: return null
        // A RecyclerView creates its children only once it is measured and laid out. A height of
        // 2000 gives room for every row these tests install.
        list.measure(0, 0)
        list.layout(0, 0, 320, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun fiveQuickBackPressesOpenTheExitDialog() {
        val activity = start()
        // Four presses stay below the five that are needed.
        pressBack(activity, 4)
        Host.idle()
        assertNull(exitDialog(activity))

        // After more than two seconds the earlier presses no longer count. Four more presses still
        // open nothing, and the fifth opens the dialog.
        Thread.sleep(2100) // the back presses time themselves on the wall clock
        pressBack(activity, 4)
        Host.idle()
        assertNull(exitDialog(activity))

        pressBack(activity, 1)
        Host.idle()
        assertNotNull(exitDialog(activity))
    }

    @Test
    fun longPressOnBackOpensTheExitDialog() {
        val activity = start()
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        Host.idle()

        assertNotNull(exitDialog(activity))
    }

    @Test
    fun withoutPasswordAToastSaysItIsUnset() {
        // With a blank password, the long click shows a toast instead of a dialog.
        val activity = start(password = "")
        activity.binding.bottomBanner.performLongClick()
        Host.idle()

        assertNull(exitDialog(activity))
        assertEquals(activity.getString(R.string.exit_password_unset), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rightPasswordOpensTheAdminListAndLaunchesAnApp() {
        Host.installApp("com.example.zeta", "Zeta")
        Host.installApp("com.android.settings", "Settings")
        Host.installApp("com.example.alpha", "Alpha")
        Host.installApp("com.android.vending", "Play Store")
        // Hidden has no launcher activity, so it must not appear in the list.
        Host.installApp("com.example.hidden", "Hidden", launchable = false)
        val activity = start()

        enterPassword(activity, "1234").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()

        val apps = adminList()!!
        // Play Store and Settings come first, and the rest follow by label. Branded Kiosk appears
        // although the test never installs it.
        assertEquals(listOf("Play Store", "Settings", "Alpha", "Branded Kiosk", "Zeta"), apps.map { it.text.toString() })
        // apps[2] is Alpha. Its launch must carry NO_HISTORY and EXCLUDE_FROM_RECENTS. The flags
        // are masked, so other flags may also be set.
        apps[2].performClick()
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.alpha", launched.component?.packageName)
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS,
            launched.flags and (Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS))

        // Removing Zeta's launcher activity after the list was built makes its entry start
        // nothing, so launchability is checked when the entry is clicked.
        shadowOf(activity.packageManager).removeActivity(ComponentName("com.example.zeta", "com.example.zeta.MainActivity"))
        apps[4].performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun enterSubmitsThePassword() {
        val activity = start()
        val dialog = enterPassword(activity, "1234")
        // Pressing Enter in the password field submits, just like the positive button.
        dialog.findViewById<EditText>(R.id.password)!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        Host.idle()

        assertNotNull(adminList())
    }

    @Test
    fun wrongOrBlankPasswordOpensNothing() {
        val activity = start()
        // Both passwords are tried on the same activity, and the admin list must stay closed each
        // time.
        for (password in listOf("4321", "")) {
            enterPassword(activity, password).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.idle()

            assertNull(adminList())
        }
    }
}
