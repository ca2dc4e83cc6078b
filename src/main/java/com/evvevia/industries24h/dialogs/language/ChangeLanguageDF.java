/*
 * Builds the dialog body that lists the loaded structure's languages and switches the app language
 * when a different one is picked. getLangList supplies the structure's languages, or a single
 * entry for the device language when there are none. getLocale24hList turns each into a Locale24h
 * that feeds LanguageAdapter. A tap is handled only when EvveviaUtils.isConnected reports a
 * connection: a new code is stored through CacheService, then the dialog is dismissed and the app
 * reset, while the current code just dismisses.
 */
package com.evvevia.industries24h.dialogs.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.dialogs.BaseDialogFragment24h;
import com.evvevia.industries24h.utils24h.App24hUtils;

import it.zenvetra.datamodel24h.Language;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.service24h.memory.CacheService;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Class to Change Language
 *
 */
public class ChangeLanguageDF extends BaseDialogFragment24h {


    public static ChangeLanguageDF newInstance() {
        return new ChangeLanguageDF();
    }

    @Override
    protected View buildDialogBodyWithView() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_change_lang, null, false);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.background_change_language_view);
        ListView list = (ListView) view.findViewById(R.id.lang_list);
        // The list passed here has at least one entry, because getLangList falls back to a
        // one-item list when the structure has no languages.
        list.setAdapter(new LanguageAdapter(getActivity(), getLocale24hList()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a connection the tap does nothing and the dialog stays open.
                if (EvveviaUtils.isConnected(getActivity(), true)) {
                    final EvveviaUtils.Locale24h item = (EvveviaUtils.Locale24h) parent.getItemAtPosition(position);
                    // Codes are compared as strings against the stored current language, so
                    // picking the active language closes the dialog without a reset.
                    if (!item.getCode().equals(CacheService.getCurrentLanguage(getActivity()))) {
                        // The new code is stored before resetApp runs, so it is already saved when
                        // the reset happens.
                        CacheService.setCurrentLanguage(getActivity(), item.getCode());
                        ChangeLanguageDF.this.dismiss();
                        App24hUtils.resetApp(getActivity());
                    } else {
                        ChangeLanguageDF.this.dismiss();
                    }
                }
            }
        });
        setActionRight(false, null);
        return view;

    }


    /**
     * One Locale24h is made per Language, in the same order, from its language code and icon URL.
     */
    public ArrayList<EvveviaUtils.Locale24h> getLocale24hList() {
        ArrayList<EvveviaUtils.Locale24h> list = new ArrayList<>();
        for (Language language : getLangList()) {
            list.add(EvveviaUtils.getLocale24h(language.getLanguage(), language.getIcon()));
        }
        return list;
    }

    public ArrayList<Language> getLangList() {

        Structure str = MainApplication.getService().getData().getStructure();
        // A null or empty list falls back to the device language, for example "en", with an empty
        // icon string that LanguageAdapter shows as a hidden icon.
        if (str.getLanguages() == null || str.getLanguages().size() == 0) {
            Language languageDefault = new Language();

            ArrayList<Language> array = new ArrayList<>();
            languageDefault.setLanguage(Locale.getDefault().getLanguage());
            languageDefault.setIcon("");
            array.add(languageDefault);


            return array;
        } else {
            // The structure's own list is returned, not a copy.
            return str.getLanguages();
        }

    }


}
