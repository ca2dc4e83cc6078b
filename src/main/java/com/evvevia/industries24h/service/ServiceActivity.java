/*
 * Base activity that registers itself with the application-wide service between onResume and
 * onPause and receives its Observer24h events. Every callback is an empty default, so a subclass
 * overrides only the events it cares about. During onCreate it applies the orientation from the
 * Structure held in the long-term data cache. It also has a device-support check that can schedule
 * an error dialog whose button ends the process.
 */
package com.evvevia.industries24h.service;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.pager.PagerActivity24h;

import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.ServiceInterface;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

public class ServiceActivity extends AppCompatActivity implements it.zenvetra.service24h.ServiceInterface.Observer24h {

    protected static final String TAG = "24h." + ServiceActivity.class.getSimpleName();

    /**
     * Passed to the unsupported-device dialog; a click ends the whole process with System.exit(0).
     */
    private DialogInterface.OnClickListener clickListenerExit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            System.exit(0);
            dialog.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. With false, StartupActivity and PagerActivity24h instances
        // return early and make no orientation request.
        allowOrientation(false);
        super.onCreate(savedInstanceState);
    }

    protected void showUnsupportedDeviceAndExit(final boolean forTablets){
       // Posting to the main looper shows the dialog on the UI thread 200 ms later. The boolean
       // picks "Tablet" or "SmartPhone" as the format argument of the message.
       new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EvveviaUtils.showMessageDialog(ServiceActivity.this, getString(R.string.error), String.format(getString(R.string.error_unsupported_device), forTablets ? "Tablet" : "SmartPhone"), clickListenerExit);
            }
        }, 200);

    }

    /**
     * Reads the long-term cache from the same service used for registration; allowOrientation and
     * isAllowDevice take the Structure from it.
     */
    protected CacheLongTerm getDataCache() {
        return MainApplication.getService().getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause mean events arrive only while the activity is
        // resumed.
        getService().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getService().unregister(this);
    }

    /**
     * Returns the MainApplication service, the same instance that getDataCache reads from.
     */
    @Deprecated
    public ServiceInterface getService() {
        return MainApplication.getService();
    }

    /**
     * With allow true, every activity applies the structure's orientation. With false, two
     * activity types are skipped. A null structure or a null orientation leaves the current
     * setting as it is.
     */
    public void allowOrientation(boolean allow){
        if(allow) {
        } else {
            if (this instanceof StartupActivity || this instanceof PagerActivity24h)
                return;
        }

        Structure structure = getDataCache().getStructure();
        if(structure != null && structure.getOrientation() != null) {
            switch (structure.getOrientation()) {
                case LANDSCAPE:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case PORTRAIT:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case ALL:
                    // Unlocks the orientation, then falls through to default, which does nothing
                    // more.
                    DisplayUtils.unLockOrientation(this);
                default:
                    // do nothing
                    break;
            }
        }
    }

    protected boolean isAllowDevice() {
        // The structure's device support is read but ignored: every device is allowed. A missing
        // structure is skipped, as in allowOrientation.
        Structure structure = getDataCache().getStructure();
        if (structure != null) structure.getDeviceSupport();
        Structure.DeviceSupport deviceSupport = Structure.DeviceSupport.ALL;
        // Each rejecting branch schedules the exit dialog before it returns false. The dialog's
        // argument names the supported device type; for example, a tablet under SMARTPHONE support
        // passes false, so the message says "SmartPhone".
        switch (deviceSupport) {
            case SMARTPHONE:
                if (DisplayUtils.isTablet(this)) {
                    showUnsupportedDeviceAndExit(false);
                    return false;
                }
                break;
            case TABLET:
                if (!DisplayUtils.isTablet(this)) {
                    showUnsupportedDeviceAndExit(true);
                    return false;
                }
                break;
            case ALL:
            default:
                // do nothing
                break;
        }
        return true;

    }


    /**
     * These are no-op defaults for each Observer24h callback.
     */
    @Override
    public void onTabsItemsUpdated() {

    }

    @Override
    public void onTabsItemsError() {

    }

    @Override
    public void onTabItemsUpdated(int i) {

    }

    @Override
    public void onTabItemsError(int i) {

    }

    @Override
    public void onTabFormUpdate(int i, FieldSet fieldSet) {

    }

    @Override
    public void onSideMenuReorderUpdated() {

    }

    @Override
    public void onSideMenuReorderError() {

    }

    @Override
    public void onTabsReorderUpdated() {

    }

    @Override
    public void onTabsReorderError() {

    }

    @Override
    public void onUserSessionUpdated() {

    }

    @Override
    public void onPasswordChanged(boolean b) {

    }

    @Override
    public void onSuggestionSent() {

    }
}
