/*
 * Shows one tab's form inside a pager page. onCreate reads the tab, pager id and child tag from
 * the arguments, and onCreateView starts a FormCacheManager load. When the first form arrives, the
 * load's callback adds a FormFrag child under that tag; later forms are pushed into the existing
 * child. The loaded FieldSet is saved with the instance state. On restore, both the form and the
 * child found by tag are picked up again, so no second child is added. saveFormOnServerIfRequest
 * posts the form results when the tab's disappear action asks for it.
 */
package com.evvevia.industries24h.pager.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.ui24h.FormFrag;

import java.util.ArrayList;

import org.json.JSONException;

public class PagerFormFragment extends Fragment implements PagerInterface {

    private static final String ARG_PARAM1 = "appTab";
    private static final String ARG_PARAM2 = "idPager";
    private static final String ARG_PARAM3 = "formFragmentTag";

    private static final String TAG = "24h.FormFragment";

    private static final String INSTANCE_FORM = "form_instance";

    private static String TAG_FORM_FRAG = "form_fragment_tag";
    private String mTagFragment;

    public static PagerFormFragment newInstance(String idPager, AppTab appTab) {
        PagerFormFragment fragment = new PagerFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, appTab);
        args.putString(ARG_PARAM2, idPager);
        // The tab id is appended so each tab's form child gets its own tag, e.g. tab 7 gives
        // form_fragment_tag7, which findFragmentByTag uses on restore.
        args.putString(ARG_PARAM3, TAG_FORM_FRAG + appTab.getId());
        fragment.setArguments(args);
        return fragment;
    }

    private AppTab mAppTab;
    private String mIdPager;
    private FieldSet mForm;

    private FormFrag formFragment;

    public PagerFormFragment() {
        // Required empty public constructor
    }

    /**
     * Runs only when no form was held before, so the child is created once and later forms go
     * through updateFormView instead.
     */
    private void addFormToView() {
        if(mForm != null) {
            FormFrag form = FormFrag.newInstance(mForm);
            formFragment = form;

            getChildFragmentManager().beginTransaction().add(R.id.vp_form_container,
                            form, mTagFragment)
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(INSTANCE_FORM, mForm);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            mForm = (FieldSet) savedInstanceState.getSerializable(INSTANCE_FORM);

            // The child fragment manager restores its own children, so the existing FormFrag is
            // looked up by tag and not created again.
            formFragment =
                    (FormFrag) getChildFragmentManager().findFragmentByTag(mTagFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTagFragment = getArguments().getString(ARG_PARAM3);
            mAppTab = (AppTab) getArguments().getSerializable(ARG_PARAM1);
            mIdPager = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A fresh load runs on first creation and on a restore that saved no form yet; otherwise
        // the saved form and existing child fragment are reused.
        if(savedInstanceState == null || savedInstanceState.getSerializable(INSTANCE_FORM) == null) {
            refreshContents();
        }

        return inflater.inflate(R.layout.vp_form_fragment, container, false);
    }

    /**
     * Does nothing unless the tab has an on-disappear action. For a POSTFORM action, the action's
     * params get the form id and the results as JSON text, and the action runs through the
     * ActionManager. mForm must be loaded, because its results are read and logged for any
     * non-null action.
     */
    public void saveFormOnServerIfRequest() {
        DoAction action = mAppTab.getOnTabDisappear();
        if (action != null) {
            try {
                LogUtils.log(TAG, mForm.getFormResults().toString());
                if (action.getType() == DoAction.ActionType.POSTFORM) {
                    action.getParams().setFormId(mForm.getFormId());
                    action.getParams().setJson(mForm.getFormResults().toString());
                    ActionManager.getInstance((AppCompatActivity) getActivity())
                            .executeAction(action);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshAppTab(final String param, final ActionManager.ActionCallback callback) {
        // Both overloads reload the tab from the cache under the stored mIdPager; the param
        // argument is not used.
        mAppTab = CacheLongTerm.get(getContext()).getAppTabs(mIdPager).getAppTab(mAppTab.getId());
        callback.onActionFinished();
    }

    @Override
    public void refreshAppTab(final ActionManager.ActionCallback callback) {
        mAppTab = CacheLongTerm.get(getContext()).getAppTabs(mIdPager).getAppTab(mAppTab.getId());
        callback.onActionFinished();
    }

    private void popForm(){
        // A form child is removed only when one exists and the child back stack has entries.
        if(formFragment != null && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().beginTransaction()
                    .remove(formFragment)
                    .commit();
        }
    }

    private void updateFormView() {
        // formFragment must already exist here; refreshContents calls this only after a form was
        // added.
        if(mForm != null) formFragment.updateForm(mForm);
    }

    public void setFormValues(String formId, ArrayList<FFieldResume> formValues) {
        // Needs the form child to exist, since formFragment is null until the first form has
        // loaded.
        formFragment.setFormValues(formId, formValues);
    }

    @Override
    public void refreshContents() {
        // mAppTab must be set by onCreate before this runs, because its id and url build the
        // request.
        FormCacheManager manager = new FormCacheManager(mAppTab.getId(), mAppTab.getUrl());
        manager.execute(new FormCacheManager.Callback() {
            @Override
            public void onFormLoaded(FieldSet form) {
                // A form that arrives after this fragment left its host is dropped.
                if (!isAdded()) return;
                // A non-null mForm means the child already exists, so the new form replaces its
                // content instead of adding a second child.
                if(mForm != null) {
                    mForm = form;
                    updateFormView();
                } else {
                    mForm = form;
                    addFormToView();
                }
            }

            @Override
            public void onError() {}
        });
    }

    @Override
    public AppTab getAppTab() {
        return mAppTab;
    }

    @Override
    public void reset() {
    }

}
