/*
 * Hosts the dashboard screen: a background from the first background entry in the long-term cache,
 * and a DashboardFragment built from the service's dashboard data. On every resume it registers
 * itself as the ActionManager executor, so actions triggered by dashboard items are carried out
 * here. Logout, links, PDFs, the language dialog, code reading, taking pictures and signature
 * results are handled. Pager, tab, structure and animation callbacks are empty. start() sets the
 * default fonts, opens this activity and finishes the caller with a fade.
 */
package com.evvevia.industries24h.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.AppFont;
import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dialogs.language.ChangeLanguageDF;

import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FieldUtils;
import it.zenvetra.datamodel24h.form.SignActivity;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity implements ActionManager.ActionExecutor {

    private static final String TAG = "DashboardActivity";

    private ImageView mBackgroundDashboard;
    /**
     * Set from outside through the setter; onActivityResult hands the signature id to it, and
     * while it is null signature results are dropped.
     */
    FieldUtils.SignatureListener signatureListener;

    public FieldUtils.SignatureListener getSignatureListener() {
        return signatureListener;
    }

    public void setSignatureListener(FieldUtils.SignatureListener signatureListener) {
        this.signatureListener = signatureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);

        mBackgroundDashboard = (ImageView) findViewById(R.id.background_dashboard);

        // The color is set before the image loads, so it shows behind the image or alone when the
        // entry has no URL; with no entries the background is white.
        if (CacheLongTerm.get(this).getDashboard().getBackgroundImages() != null && CacheLongTerm.get(this).getDashboard().getBackgroundImages().size() > 0) {

            /**
             * The app use images[0]
             */

            mBackgroundDashboard.setBackgroundColor(CacheLongTerm.get(this).getDashboard().getBackgroundImages().get(0).getColor());

            // While loading, the splash background is shown as a placeholder; the result is cached
            // on disk after center cropping.
            if (CacheLongTerm.get(this).getDashboard().getBackgroundImages().get(0).getUrlImage() != null) {
                Glide.with(this)
                        .load(CacheLongTerm.get(this).getDashboard().getBackgroundImages().get(0).getUrlImage())
                        .centerCrop()
                        .placeholder(R.drawable.splash_background)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(mBackgroundDashboard);
            }

        } else {
            mBackgroundDashboard.setBackgroundColor(Color.WHITE);
        }


        // The fragment is added on the first onCreate only; after a rotation the restored one stays.
        if (savedInstanceState == null) {
            // The items come from the service data, while the background above is read from
            // CacheLongTerm.
            getSupportFragmentManager().beginTransaction().add(R.id.dashboard_frame_container, DashboardFragment.newInstance(MainApplication.getService().getData().getDashboard())).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume makes this activity the executor again after another screen
        // has taken over in between.
        ActionManager.getInstance(this).setActionExecutor(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; other items go to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Errors and the step, refresh, close, form and tab callbacks below do nothing here, and their
     * callbacks are never called.
     */
    @Override
    public void onError() {

    }

    /**
     * Fonts are set from the structure's graphics properties before the dashboard opens. The
     * caller is finished, so Back does not return to it. The fade applies to this switch.
     */
    public static void start(Activity activity) {

        AppFont.setDefaultFont(activity, MainApplication.getService().getData().getStructure().getGrafixProperties().getFontNormalName(),
                MainApplication.getService().getData().getStructure().getGrafixProperties().getFontBoldName());

        activity.startActivity(new Intent(activity, DashboardActivity.class));
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void doLogout() {
        EvveviaUtils.appLogout(this);
    }

    @Override
    public void onNextStep() {

    }

    @Override
    public void onPrevStep() {

    }

    @Override
    public void onPagerLoaded() {
        // The progress dialog is dismissed through the fragment manager once the pager reports it
        // has loaded.
        ProgressFragment24h.dismissDialog(getSupportFragmentManager());
    }

    @Override
    public void refreshPager(String idMenuItem, String idTab, ActionManager.ActionCallback actionCallback) {

    }

    @Override
    public void refreshStructure(ActionManager.ActionCallback actionCallback) {

    }

    @Override
    public void refreshTabStructure(Integer idTab, String urlTabs, ActionManager.ActionCallback actionCallback) {

    }

    @Override
    public void launchActionView(String link) {
        EvveviaUtils.launchActionView(this, link);
    }

    @Override
    public void launchPdf(String link) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // The link is appended as given to the viewer's url parameter; with the text/html type,
        // the intent goes to a handler for web pages, not to a PDF viewer.
        pdfIntent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + link), "text/html");
        startActivity(pdfIntent);
    }

    @Override
    public void refreshAll() {

    }

    @Override
    public void openCostumDialog(DoAction.CustomDialogType customDialogType) {
        // The reorder dialogs act on a pager's tabs and side menu, so only the language one opens here.
        if (customDialogType == DoAction.CustomDialogType.CHANGELANG) {
            ChangeLanguageDF.newInstance().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onRemoveAds() {

    }

    @Override
    public void readCode(String urlSuccess, String result) {
        // Code reading and taking pictures are handed to BaseActivity with the success URL and the
        // result.
        super.readCodeBase(urlSuccess, result);
    }

    @Override
    public void takePicture(String urlSuccess, String result) {
        super.takePictureBase(urlSuccess, result);
    }

    @Override
    public void closePager() {

    }

    @Override
    public void closeView() {

    }

    @Override
    public void setFormValueFields(String fieldId, ArrayList<FFieldResume> listResume) {

    }

    @Override
    public void refreshAnimation(boolean autoplay) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 265 is the signature request code
        if (requestCode == 265) {
            // Only a successful result reaches the listener, carrying the id from
            // SignActivity.EXTRA_ID in the returned intent.
            if (resultCode == RESULT_OK) {
                if (signatureListener != null) {
                    signatureListener.updateSignature(data.getStringExtra(SignActivity.EXTRA_ID));
                }
            }
        }
    }

    @Override
    public void openTab(int tabId) {

    }

    @Override
    public void refreshTabContent() {

    }
}
