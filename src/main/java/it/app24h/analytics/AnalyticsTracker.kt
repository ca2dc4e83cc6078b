/*
 * Sends screen views and user actions to Firebase Analytics, but only while a shared enabled flag
 * is set. setEnabled(true) must run before activate, which fetches the instance. Both logging
 * calls then need that instance, as they dereference it with !! whenever the flag is on.
 */
package it.app24h.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsTracker {

    /**
     * Set only by activate while enabled. Turning the flag off later does not clear it.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var enabled = false

    @JvmStatic
    fun activate(context: Context?) {
        if (enabled) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        }
    }

    @JvmStatic
    fun setScreenName(activityName: String?, name: String?) {
        if (enabled) {
            // Uses the screen_name and screen_class keys with the screen_view event name.
            val params = Bundle().apply {
                putString("screen_name", name);
                putString("screen_class", activityName);
            }
            mFirebaseAnalytics!!.logEvent("screen_view", params)
        }
    }

    @JvmStatic
    fun trackAction(action: String?, label: String?, category: String?) {
        if (enabled) {
            // Null arguments are still put into the Bundle under their keys.
            val params = Bundle().apply {
                putString("action", action);
                putString("label", label);
                putString("category", category);
            }
            mFirebaseAnalytics!!.logEvent("action_event", params)
        }

    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        AnalyticsTracker.enabled = enabled
    }
}
