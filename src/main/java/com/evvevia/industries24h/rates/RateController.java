/*
 * Shows the rate-this-app dialog when the stored start count is a multiple of eight, but only
 * while CachePrimary does not record the app as rated.
 */
package com.evvevia.industries24h.rates;

import android.content.Context;

import com.evvevia.industries24h.utils24h.App24hUtils;

import it.zenvetra.memory.CachePrimary;

public class RateController {

    public static void showRateTheAppIfNeeded(
            Context context
    ){
        int startedCount = CachePrimary.getNumAppStarted(context);

        if(!CachePrimary.isAppRated(context)){
            // Counts 8, 16 and 24 show the dialog, and so does 0; a count of 7 does not.
            if(startedCount%8 == 0){
                App24hUtils.showDialogRateThisApp(context);
            }
        }

    }

}
