package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.obriren.kotumb.app.Model.AppLanguage;
import com.obriren.kotumb.app.R;

import java.util.ArrayList;

/**
 * Single-choice language list for the language popup. The row of the old language starts
 * checked; tapping a row moves the check to it.
 */
public class LanguageAdapter extends BaseAdapter {

    ArrayList<AppLanguage> languages;
    Activity activity;
    /**
     * Code of the language in use when the popup opened. It may be null when none is stored.
     */
    String oldLang = "";
    /**
     * Checked row, or -1 while no row is checked.
     */
    int selectedPosition = -1;

    public LanguageAdapter(ArrayList<AppLanguage> languages, Activity activity) {
        this.languages = languages;
        this.activity = activity;
    }

    /**
     * Checks the row whose code equals langCode, ignoring case. No row is checked when none
     * matches.
     */
    public void setOldLang(String langCode) {
        oldLang = langCode;
        selectedPosition = -1;
        if (langCode != null) {
            for (int i = 0; i < languages.size(); i++) {
                if (langCode.equalsIgnoreCase(languages.get(i).getLang_code())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The checked language, or null when nothing is checked or the checked one is still the old
     * language, i.e. when there is nothing to change.
     */
    public AppLanguage getSelectedLang() {
        if (selectedPosition < 0 || selectedPosition >= languages.size()) {
            return null;
        }
        AppLanguage language = languages.get(selectedPosition);
        if (oldLang != null && oldLang.equalsIgnoreCase(language.getLang_code())) {
            return null;
        }
        return language;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.language_list_item, parent, false);
        }
        RadioButton rbLanguage = view.findViewById(R.id.rbLanguage);
        rbLanguage.setText(languages.get(position).getLanguage());
        rbLanguage.setChecked(position == selectedPosition);
        // The radio button itself is not clickable (see the layout), so the whole row takes the
        // tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
