/*
 * Stand-in for com.arbuleac.countrypicker.CountryPicker (the arbuleac country picker is not served here).
 * Only what the app calls (ui/account/views/PhoneInputView.kt): newInstance(), setListener(..), show(fm, tag).
 * A dialog listing every country (Country.getAllCountries: libphonenumber regions) with flag, name and dial code,
 * with a search box that filters by name, ISO code or dial code; a tap tells the listener and closes the dialog.
 */
package com.arbuleac.countrypicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The list named shown is shared. search rebuilds it from Country.getAllCountries, and the adapter
 * made in onCreateDialog displays that same list by reference, so search only refreshes the screen
 * once onCreateDialog has set the adapter. The search("") call in onCreateDialog fills the list
 * before the dialog appears, and each edit of the search box runs search again. A row tap reads
 * shown at the tapped position, tells the listener if one is set, and dismisses the dialog.
 */
public class CountryPicker extends DialogFragment {
    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;
    private final List<Country> shown = new ArrayList<>();
    private ArrayAdapter<Country> adapter;

    public static CountryPicker newInstance() {
        return newInstance("Select country");
    }

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    /** The countries shown now (after the search filter). */
    public List<Country> getShownCountries() {
        return new ArrayList<>(shown);
    }

    /** Keeps the countries whose name, ISO code or dial code contains the text (case-insensitive). */
    public void search(String text) {
        String query = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (Country country : Country.getAllCountries()) {
            if (query.isEmpty()
                    || country.getName().toLowerCase(Locale.getDefault()).contains(query)
                    || country.getCode().toLowerCase(Locale.ROOT).contains(query)
                    || country.getDialCode().contains(query)) {
                shown.add(country);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);

        EditText searchBox = new EditText(context);
        searchBox.setHint(android.R.string.search_go);
        searchBox.setSingleLine(true);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        content.addView(searchBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<Country>(context, android.R.layout.simple_list_item_1, shown) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Country country = getItem(position);
                row.setText(country.getFlagEmoji() + "  " + country.getName() + "  " + country.getDialCode());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = shown.get(position);
            if (listener != null) {
                listener.onSelectCountry(country);
            }
            dismiss();
        });
        content.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        search("");

        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
