/*
 * Base list fragment that registers with the application-wide service when it is attached and
 * unregisters when it is detached. Its Observer24h callbacks are empty defaults for subclasses to
 * override. The service comes straight from MainApplication, so the host activity's type does not
 * matter for registration.
 */
package com.evvevia.industries24h.service;

import android.app.Activity;

import androidx.fragment.app.ListFragment;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.service24h.ServiceInterface;

public class ServiceListFragment extends ListFragment implements it.zenvetra.service24h.ServiceInterface.Observer24h {

    private static final String TAG = "24h." + ServiceListFragment.class.getSimpleName();

    private static ServiceInterface service;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration starts on attach and ends in onDetach, so events arrive only while the
        // fragment is attached.
        getService().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getService().unregister(this);
    }

    private ServiceActivity getServiceActivity() {
        return (ServiceActivity) getActivity();
    }

    public ServiceInterface getService() {
        // Reads MainApplication directly; no cast of the host activity is involved.
        return MainApplication.getService();
    }

    /**
     * No-op defaults; a subclass overrides the events it handles.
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
