/*
 * A fragment that shows a FieldSet form. newInstance stores the form as a serializable argument,
 * onCreate reads it back, and onCreateView inflates the container and builds the form view. After
 * each build, a one-shot layout listener looks up the saved values for the form id in Basket and
 * applies them 500 ms later on the main thread. updateForm swaps in a new form and rebuilds it.
 * getFormResults returns the form's JSON, or null if building it fails.
 */
package it.zenvetra.ui24h;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FFieldResumes;
import it.zenvetra.datamodel24h.form.FieldInterface;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.form.basket.Basket;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Use the {@link FormFrag#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FormFrag extends Fragment implements Serializable {

    private static final long serialVersionUID = 4809226971286015997L;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "form";
    private static final String ARG_PARAM2 = "actionResponse";

    private ArrayList<FieldInterface> mFields;
    /**
     * The form currently on screen. updateForm replaces it, and the layout listener reads it when
     * its callback runs rather than when it is registered.
     */
    private FieldSet mForm;

    private LinearLayout formContainer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param form the form to display
     * @return A new instance of fragment FormFrag.
     */
    public static FormFrag newInstance(FieldSet form) {
        FormFrag fragment = new FormFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, form);
        fragment.setArguments(args);
        return fragment;
    }

    public FormFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The form comes back from the arguments bundle under the same key that newInstance
            // used with putSerializable.
            mForm = (FieldSet)getArguments().getSerializable(ARG_PARAM1);
            mFields = mForm.getCastedFields();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.form_frag, container, false);
        formContainer = (LinearLayout) view.findViewById(R.id.form_container);

        // The first build happens here, because formContainer is set only just above.
        updateFormLayout();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateForm(FieldSet newForm){
        mForm = newForm;
        updateFormLayout();
    }

    /**
     * Does nothing before onCreateView has set formContainer; the first build happens there.
     */
    private void updateFormLayout(){
        if(formContainer != null){
            // Clearing first makes a rebuild replace the old form view instead of adding a second
            // one below it.
            formContainer.removeAllViews();
            View formView = mForm.getView(getActivity());
            formContainer.addView(formView);
            // The listener fires after the new form has been laid out, so saved values go into
            // views that exist. It removes itself at the end, so it runs once per build.
            formContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final String formId = mForm.getId();
                    final ArrayList<FFieldResume> formResumeFields = Basket.getInstance(MainApplication.getApplication()).getFormValues(formId);
                    if(formResumeFields != null){
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The 500 ms delay runs on the main looper. setFormValues checks the id
                        // again, so if updateForm swaps in a different form during the delay, the
                        // old form's values are not applied to it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FormFrag.this.setFormValues(formId, formResumeFields);
                            }
                        }, 500);
                    }
                    formContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Applies the saved values only when id matches the current form's id; any other id is
     * ignored.
     */
    public void setFormValues(String id, ArrayList<FFieldResume> resumeFields){
        if(mForm.getId().equals(id)){
            mForm.setValue(new FFieldResumes(resumeFields));
        }
    }

    /**
     * Returns null when the form throws JSONException, so callers must handle a null result.
     */
    public JSONObject getFormResults(){
        try {
            return mForm.getFormResults();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
