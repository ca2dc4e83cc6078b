/*
 * Base dialog fragment that registers with the service when it is attached and unregisters when it
 * is detached, with no-op Observer24h callbacks for subclasses to override. Unlike the other
 * service fragments, it reaches the service through its host activity, so the host must be a
 * ServiceActivity.
 */
package com.evvevia.industries24h.service;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.service24h.ServiceInterface;

public class ServiceDialogFragment extends DialogFragment implements it.zenvetra.service24h.ServiceInterface.Observer24h {

    private static final String TAG = "24h." + ServiceDialogFragment.class.getSimpleName();

    private static ServiceInterface service;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getService goes through getServiceActivity, so a host that is not a ServiceActivity
        // throws ClassCastException here.
        getService().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so the fragment receives events only while it
        // is attached.
        getService().unregister(this);
    }

    private ServiceActivity getServiceActivity() {
        return (ServiceActivity) getActivity();
    }

    public ServiceInterface getService() {
        // Delegates to the host's getService, which returns the MainApplication service.
        return getServiceActivity().getService();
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
