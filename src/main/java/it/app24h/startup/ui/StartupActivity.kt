/*
 * Runs the app's startup screen. It builds its own view model and repository, and observes the
 * startup state. Each state becomes one of three outcomes: a progress overlay, an action run
 * through ActionManager followed by an orientation change, or an error dialog. Startup begins only
 * after the permission step, either directly from checkPermissions or later from
 * onRequestPermissionsResult. The action listener is registered between onStart and onStop, so the
 * activity closes when a pager or dashboard opens, and a failed action shows the generic error.
 */
package it.app24h.startup.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer

import com.evvevia.industries24h.BaseActivity
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.R
import com.evvevia.industries24h.actions.ActionManager
import com.evvevia.industries24h.utils24h.App24hUtils

import it.app24h.startup.data.StartupRepositoryImpl
import it.app24h.startup.data.source.local.StartupLocalDataSourceImpl
import it.app24h.startup.data.source.remote.StartupRemoteDataSourceImpl
import it.app24h.startup.domain.StartupError
import it.app24h.startup.ui.state.StartupState
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure.Orientation
import it.zenvetra.smartisutilities.DisplayUtils
import it.zenvetra.smartisutilities.EvveviaUtils

import kotlin.system.exitProcess

class StartupActivity : BaseActivity() {

    private val startupViewModel: StartupViewModel

    companion object {
        private const val REQUEST_PERMISSIONS_CODE = 1
    }

    /**
     * The dependencies are created directly from the application object rather than obtained from
     * a ViewModelProvider, so each activity instance gets its own view model and repository.
     */
    init {
        val startupLocalDataSource = StartupLocalDataSourceImpl(MainApplication.getApplication())
        val startupRemoteDataSource = StartupRemoteDataSourceImpl(MainApplication.getApplication())
        val startupRepository = StartupRepositoryImpl(MainApplication.getApplication(), startupLocalDataSource, startupRemoteDataSource)
        startupViewModel = StartupViewModel(startupRepository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is set, so this call comes
        // before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup_activity)
        DisplayUtils.lockOrientation(this)
        // Observers are attached before checkPermissions, so any state emitted once start() runs
        // reaches the UI.
        subscribeObservers()
        checkPermissions()
    }

    private fun checkPermissions() {
        // The runtime permission check runs only when the app_name resource equals this one name.
        // Any other build goes straight to initialization.
        if (this.resources.getString(R.string.app_name).equals("Sample Client App")) {
            // Controlla le autorizzazioni
            val missingPermissions = App24hUtils.getMissingPermissions(this)
            if (missingPermissions.size != 0) {
                // Richiede i permessi mancanti
                requestUserPermissions(ArrayList(missingPermissions))
            } else {
                startAppInit()
            }
        } else {
            startAppInit()
        }
    }

    /**
     * Only OPENPAGER and OPENDASHBOARD finish the activity on success, and other successful action
     * types leave it open. Any failed action shows the generic error dialog.
     */
    private val actionListener: ActionManager.ActionListener = object : ActionManager.ActionListener {
        override fun onSuccess(actionType: DoAction.ActionType) {
            when(actionType) {
                DoAction.ActionType.OPENPAGER, DoAction.ActionType.OPENDASHBOARD -> this@StartupActivity.finish()
                else -> {}
            }
        }
        override fun onError(actionType: DoAction.ActionType) {
            showError(StartupError.GENERIC)
        }
    }

    private fun subscribeObservers() {
        startupViewModel.startupState.observe(this, Observer { state ->
            when(state) {
                is StartupState.Success -> {
                    displayProgress(false)
                    // The action's outcome comes back asynchronously through actionListener, which
                    // is registered in onStart.
                    ActionManager.getInstance(this).executeAction(state.doAction)
                    handleOrientation(state.orientation)
                }
                is StartupState.Error -> {
                    displayProgress(false)
                    showError(state.error)
                }
                is StartupState.Loading -> {
                    displayProgress(true)
                }
            }
        })
    }

    /**
     * LANDSCAPE and PORTRAIT pin the screen, while ALL releases the lock taken in onCreate. Any
     * other value keeps the orientation locked.
     */
    private fun handleOrientation(orientation: Orientation) {
        when(orientation) {
            Orientation.LANDSCAPE -> this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Orientation.PORTRAIT -> this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Orientation.ALL -> DisplayUtils.unLockOrientation(this)
            else -> {}
        }
    }

    private fun showError(error: StartupError) {
        // Both message dialogs share this listener. Pressing the button finishes the activity and
        // then ends the process with exit code 0, so the user cannot retry startup from here.
        val noConnectionListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            this@StartupActivity.finish()
            exitProcess(0)
        }
        when(error) {
            StartupError.OFFLINE -> EvveviaUtils.showMessageDialog(this, resources.getString(R.string.error), resources.getString(R.string.dialog_error_no_connection), noConnectionListener)
            // The boolean picks the message: true is for tablet-only builds, false for
            // smartphone-only builds.
            StartupError.ONLY_FOR_TABLET -> showUnsupportedDeviceAndExit(true)
            StartupError.ONLY_FOR_SMARTPHONE -> showUnsupportedDeviceAndExit(false)
            StartupError.GENERIC -> EvveviaUtils.showMessageDialog(this, resources.getString(R.string.error), String.format(resources.getString(R.string.error_on_start), "info@vendor.example"), noConnectionListener)
            else -> {}
        }
    }

    private fun displayProgress(display: Boolean) {
        // The layout must contain startUpProgress. If it does not, findViewById returns null and
        // setting the visibility throws.
        val layout = findViewById<RelativeLayout>(R.id.startUpProgress)
        layout.visibility = if (display) View.VISIBLE else View.GONE
    }

    private fun startAppInit() {
        startupViewModel.start()
    }

    private fun requestUserPermissions(alPermissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(this, alPermissions.toTypedArray(), REQUEST_PERMISSIONS_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes skip this block and go straight to super.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            val missingPermissions = App24hUtils.getMissingPermissions(this)
            // Missing permissions are checked again instead of reading grantResults. If some are
            // still denied, the warning dialog's button still starts initialization, so startup
            // continues without them.
            if (missingPermissions != null && missingPermissions.size != 0) {
                AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.warning))
                    .setMessage(resources.getString(R.string.missing_permissions))
                    .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->
                        startAppInit()
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show()
            } else {
                startAppInit()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // The listener is only active while the activity is started, so an action that completes
        // after onStop is not delivered here.
        ActionManager.getInstance(this).registerActionListener(actionListener)
    }

    override fun onStop() {
        ActionManager.getInstance(this).unregisterActionListener(actionListener)
        super.onStop()
    }
}
