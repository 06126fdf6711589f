/*
 * Kiosk home screen that reads managed configuration from the "managed-config" preferences,
 * applies it to the banners, background and app grid, and only lets a user out through a password
 * dialog that opens an admin list of installed apps. In onCreate, an observer on the "config" key
 * re-reads the restrictions from the restrictions service on each change, restyles the layout and
 * rebuilds the grid. In onResume, a fresh ActivityContainer is installed on the shared
 * AppContainer, the observer is resumed, the three receivers are registered and the keyguard is
 * dismissed; onPause and onDestroy undo the observer and receivers. An exit request can come from
 * a long press on the bottom banner, a long press on back or quick back presses, and it goes on
 * only when a config password is set.
 */
package com.norvivia.android.brandedkioskapp

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvivia.android.brandedkioskapp.broadcastReceiver.AppRestrictionsBroadcastReceiver
import com.norvivia.android.brandedkioskapp.broadcastReceiver.BatteryBroadcastReceiver
import com.norvivia.android.brandedkioskapp.broadcastReceiver.PackageUpdateBroadcastReceiver
import com.norvivia.android.brandedkioskapp.databinding.ActivityMainTableBinding
import com.norvivia.android.brandedkioskapp.databinding.FragmentAdminListBinding
import com.norvivia.android.brandedkioskapp.di.ActivityContainer
import com.norvivia.android.brandedkioskapp.di.AppContainer
import com.norvivia.android.brandedkioskapp.fragments.ExitDialog
import com.norvivia.android.brandedkioskapp.fragments.adminlist.AdminAppClickListener
import com.norvivia.android.brandedkioskapp.fragments.adminlist.AdminListAdapter
import com.norvivia.android.brandedkioskapp.liveSharedPreferences.LiveSharedPreferences
import com.norvivia.android.brandedkioskapp.models.AppRestrictions
import com.norvivia.android.brandedkioskapp.services.grid.GridManager
import com.norvivia.android.brandedkioskapp.services.layoutAesthetic.LayoutAestheticService

/**
 * Receives the password typed in ExitDialog and the package picked in the admin list.
 */
class MainActivity : AppCompatActivity(), ExitDialog.ExitDialogListener,
    AdminAppClickListener {

  private lateinit var liveSharedPreferences: LiveSharedPreferences
  private lateinit var restrictionsSharedPreferences: SharedPreferences
  private lateinit var appContainer: AppContainer

  //Broadcast Receivers
  private lateinit var appRestrictionsBroadcastReceiver: AppRestrictionsBroadcastReceiver
  private lateinit var packageUpdateBroadcastReceiver: PackageUpdateBroadcastReceiver
  private lateinit var batteryBroadcastReceiver: BatteryBroadcastReceiver

  //exit method
  private var lastBackPressed: Long = 0
  /**
   * Counts down on back presses less than 2000 ms apart, and goes back to 5 after a slower press
   * or once an exit request starts.
   */
  private var escapeCounter = 5

  //admin list
  private lateinit var adminListAdapter: AdminListAdapter
  private lateinit var adminListDialog: AlertDialog
  lateinit var binding: ActivityMainTableBinding


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    appContainer = (application as MainApplication).appContainer
    // The container is kept on the application-wide AppContainer so other code can reach
    // activity-scoped services; the observer and the admin list use it with !!, so it must be set
    // before they run.
    appContainer.activityContainer = ActivityContainer(
        activity = this,
        keyedAppStatesService = appContainer.keyedAppStatesService,
        appItemInfoFactory = appContainer.appItemInfoFactory,
        monitoringService = appContainer.monitoringService
    )
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main_table)
    restrictionsSharedPreferences = getSharedPreferences("managed-config", MODE_PRIVATE)
    liveSharedPreferences = LiveSharedPreferences(restrictionsSharedPreferences)
    // Create needed objects
    appRestrictionsBroadcastReceiver = AppRestrictionsBroadcastReceiver()
    packageUpdateBroadcastReceiver = PackageUpdateBroadcastReceiver(this@MainActivity)
    batteryBroadcastReceiver = BatteryBroadcastReceiver(this)

    //This is the observer on the live shared preferences.
    liveSharedPreferences.getString("config", "").observe(this, Observer {
      // The observed string is not read; each change re-reads the full restrictions from the
      // service.
      appContainer.restrictionsService.let {
        val restrictions = it.getRestrictions()
        applyRestrictions(appContainer.activityContainer!!.layoutAestheticService, restrictions)
        binding.grid.apply {
          // post queues the rebuild on the grid's message queue, so it runs after the current
          // observer callback returns.
          post {
            // Clears the old cells first so that a config change does not stack a new grid on top
            // of the previous one.
            binding.grid.removeAllViews()
            populateGrid(
                appContainer.activityContainer!!.gridManager, restrictions)
          }
        }
      }
    })

    // Handler to start exit method on a long press on bottom banner
    binding.bottomBanner.setOnLongClickListener {
      handleExitRequest()
      true
    }

    registerReceivers()

  }

  private fun registerReceivers() {
    appRestrictionsBroadcastReceiver.register(this,
        AppRestrictionsBroadcastReceiver.restrictionFilter)
    packageUpdateBroadcastReceiver.register(this,
        PackageUpdateBroadcastReceiver.packageUpdateFilter)
    batteryBroadcastReceiver.register(this, BatteryBroadcastReceiver.batteryFilter)
  }

  private fun unregisterReceivers() {
    appRestrictionsBroadcastReceiver.unregister(this)
    packageUpdateBroadcastReceiver.unregister(this)
    batteryBroadcastReceiver.unregister(this)
  }

  /**
   * This function will apply all the updates that we want in the layout through
   * an instance of the [LayoutAestheticService] and the [AppRestrictions]
   */
  private fun applyRestrictions(layoutAestheticService: LayoutAestheticService, restrictions: AppRestrictions) {
    this.requestedOrientation = restrictions.screenOrientation
    layoutAestheticService.setApplicationBackground(binding.background, restrictions.backgroundUrl)
    layoutAestheticService.setStatusBarColor(restrictions.statusBarColor)

    layoutAestheticService.setBottomBannerFeatures(binding.bottomBanner,
        restrictions.bottomBannerShow,
        restrictions.serialNumberColor,
        restrictions.bottomBannerText)
    // Passes the status bar color, so the top banner is styled with the same color as the status
    // bar.
    layoutAestheticService.setTopBannerFeatures(binding.topBanner,
        restrictions.statusBarColor,
        binding.textClock,
        binding.imageBattery,
        binding.textBattery)
  }

  private fun populateGrid(gridManager: GridManager, restrictions: AppRestrictions) {
    // True builds a rows-by-columns display grid with no app list; false fills the grid with the
    // authorized apps.
    when (restrictions.displayAppIconsGrid) {
      true -> binding.grid.let {
        gridManager.setupDisplayGrid(it, restrictions.rowCount, restrictions.columnCount)
      }
      false -> binding.grid.let {
        gridManager.setupGrid(it, restrictions.rowCount, restrictions.columnCount,
            restrictions.authorizedApps)
      }
    }
  }

  /**
   * Starts the exit request after five back presses, each less than two seconds
   * after the previous one.
   */
  override fun onBackPressed() {
    val currentBackPressed = System.currentTimeMillis()
    // Worked example: the first press after a pause sets the counter to 5, then four quick presses
    // take it to 4, 3, 2 and 1, so the fifth press starts the exit request. super is never called,
    // so back never closes the activity.
    escapeCounter = if (currentBackPressed - lastBackPressed < 2000) {
      escapeCounter - 1
    } else {
      5
    }
    lastBackPressed = currentBackPressed
    if (escapeCounter <= 1) {
      escapeCounter = 5
      handleExitRequest()
    }
  }

  /**
   * Starts the exit request on a long press on the back button.
   */
  override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
    // Returns true to consume a long press on back; other keys fall through to the default
    // handling.
    return if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleExitRequest()
      true
    } else{
      super.onKeyLongPress(keyCode, event)
    }
  }

  private fun handleExitRequest() {
    // With an empty password, only a toast is shown, so the kiosk cannot be left until a password
    // is configured.
    if (appContainer.restrictionsService.getRestrictions().configPassword.isNotEmpty()) {
      ExitDialog().show(supportFragmentManager, "ExitDialog")
    } else {
      Toast.makeText(this, R.string.exit_password_unset, Toast.LENGTH_LONG).show()
    }
  }

  override fun onPause() {
    liveSharedPreferences.pause()
    unregisterReceivers()

    super.onPause()
  }

  /**
   * Clears the shared container so the application no longer holds a reference to this destroyed
   * activity.
   */
  override fun onDestroy() {
    appContainer.activityContainer = null
    unregisterReceivers()
    liveSharedPreferences.pause()
    super.onDestroy()
  }

  override fun onResume() {
    // A new container is built on every resume, replacing the one from onCreate or from a previous
    // resume.
    appContainer.activityContainer = ActivityContainer(this,
        appContainer.keyedAppStatesService,
        appContainer.appItemInfoFactory,
        appContainer.monitoringService)
    liveSharedPreferences.resume()
    appContainer.restrictionsService.setRestrictions()
    registerReceivers()
    // requestDismissKeyguard exists only from API 27 (O_MR1), so on older devices a locked
    // keyguard is left as it is.
    if (appContainer.activityContainer!!.keyguardManager.isKeyguardLocked &&
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ) {
      appContainer.activityContainer!!.keyguardManager.requestDismissKeyguard(this, null)
    }

    // Refreshes the battery icon and text right away, without waiting for the next battery
    // broadcast.
    appContainer.activityContainer?.layoutAestheticService?.updateBatteryData(binding.imageBattery, binding.textBattery)
    super.onResume()
  }

  override fun onDialogPositiveClick(dialog: DialogFragment, password: String) {

    val restrictions = appContainer.restrictionsService.getRestrictions()

    // A blank or wrong password returns with no feedback and no admin list.
    if (restrictions.configPassword.isNullOrBlank() || restrictions.configPassword != password) {
      return
    }
    // A new view, adapter and dialog are built on every correct entry, replacing the previous
    // ones.
    val rootBinding = FragmentAdminListBinding.inflate(this.layoutInflater)
    rootBinding.adminAppList.layoutManager = LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false)
    adminListAdapter = AdminListAdapter(this, this)
    rootBinding.adminAppList.adapter = adminListAdapter
    adminListDialog =
        AlertDialog.Builder(this)
            .setTitle(R.string.admin_app_list_title)
            .setView(rootBinding.root)
            .setNegativeButton(R.string.dismiss) { d, _ ->
              d.dismiss()
            }
            .create()
    adminListDialog.show()
    // Rows are bound after the dialog is shown, one installed app at a time, through the grid
    // manager's list.
    addDataToAdminListAdapter()
  }

  private fun addDataToAdminListAdapter() {
    appContainer.activityContainer!!.let {
      it.gridManager.getAllInstalledApps().forEach { info ->
        adminListAdapter.bindViewModel(info)
      }
    }

  }

  override fun onAdminAppClick(packageName: String) {
    packageManager.getLaunchIntentForPackage(packageName)?.let {
      // NO_HISTORY keeps the launched activity off the back stack once the user leaves it, and
      // EXCLUDE_FROM_RECENTS keeps it out of the recents list; a package with no launch intent is
      // ignored.
      startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS))
    }
  }

}
