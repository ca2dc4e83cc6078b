/*
 * Loads one tab's form off the main thread and hands it to a callback. doInBackground takes the
 * cached form when there is no connection. Otherwise it fetches the form from the service and
 * syncs it into the long-term cache. onPostExecute then sends a non-null result to onFormLoaded
 * and null to onError. The callback passed to execute is kept in a field so the main-thread step
 * can reach it.
 */
package com.evvevia.industries24h.pager.form;

import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.ServiceException;
import it.zenvetra.smartisutilities.Connectivity;

import java.util.Calendar;

public class FormCacheManager extends AsyncTask<FormCacheManager.Callback, Void, FieldSet> {

    public interface Callback {
        void onFormLoaded(FieldSet f);
        void onError();
    }

    private int tabId;
    private String tabUrl;
    private Callback callback;

    public FormCacheManager(int tabId, String tabUrl) {
        this.tabId = tabId;
        this.tabUrl = tabUrl;
    }

    @Override
    protected FieldSet doInBackground(final Callback... params) {
        // Only the first callback passed to execute is used, so execute must be given at least
        // one.
        callback = params[0];
        final FieldSet form =
                CacheLongTerm.get(MainApplication.getApplication()).getCachedTabForm(tabId);
        Long tsLong = Calendar.getInstance().getTimeInMillis();
        FieldSet result = null;
        // When offline, the cached form is the result, so onPostExecute calls onError() only when
        // nothing is cached.
        if (!Connectivity.hasActiveInternetConnection(MainApplication.getApplication(),
                null)) {
            // Offline: onPostExecute hands the cached form to the callback on the main thread
            result = form;
        } else {
            try {
                // The tab's last-update timestamp is written before the fetch, so it is set even
                // when getForm then throws.
                CacheLongTerm.get(MainApplication.getApplication())
                        .setFormTabLastUpdate(tabId, tsLong);
                result = MainApplication.getApplication().getRetrofitService().getForm(tabUrl);
                CacheLongTerm.get(MainApplication.getApplication())
                        .syncCacheTabForm(tabId, result);
            } catch (ServiceException e) {
                // After a ServiceException the result stays null, so the callback gets onError and
                // not the cached form.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(FieldSet result) {
        super.onPostExecute(result);
        if(result != null) {
            callback.onFormLoaded(result);
        } else {
            callback.onError();
        }
    }
}
