/*
 * Backs an AutoCompleteTextView with a substring filter while keeping the full list intact. It
 * keeps two lists. allItems is a private copy of the input that is only ever read. shownItems is
 * the list handed to ArrayAdapter, which the filter clears and refills. performFiltering runs on a
 * worker thread and reads only allItems. publishResults then swaps the matches into shownItems on
 * the UI thread and notifies the view.
 */
package com.obriren.kotumb.app.Utility;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter for AutoCompleteTextViews. An entry matches when it contains the typed text
 * anywhere, in any letter case. The list's "Other" entry is always offered last, so a value that
 * is not in the list can still be chosen and typed in (see Utils.addOtherOptionHandler).
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    private static final String OTHER = "Other";

    private final List<String> allItems;
    private final List<String> shownItems;
    private Filter filter;

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        // Copies the input twice, one copy to show and one to filter from, so later changes to the
        // caller's list do not reach the adapter.
        this(context, resource, textViewResourceId, objects, new ArrayList<String>(objects));
    }

    private AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> objects, List<String> shown) {
        super(context, resource, textViewResourceId, shown);
        this.allItems = new ArrayList<>(objects);
        this.shownItems = shown;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContainsFilter();
        }
        return filter;
    }

    private class ContainsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matches = new ArrayList<>();
            boolean hasOther = false;
            // Null or blank input becomes "" and matches every item. Both sides are lowercased
            // with the same default locale, so the match ignores letter case.
            String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (String item : allItems) {
                if (item == null) {
                    continue;
                }
                // "Other" is held back and appended after the matches, so it is offered once and
                // last, even if it is listed twice or nothing matches. For example,
                // ["Other","Java","Kotlin"] with input "va" gives ["Java","Other"].
                if (item.equals(OTHER)) {
                    hasOther = true;
                    continue;
                }
                if (typed.isEmpty() || item.toLowerCase(Locale.getDefault()).contains(typed)) {
                    matches.add(item);
                }
            }
            if (hasOther) {
                matches.add(OTHER);
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownItems.clear();
            if (results.values != null) {
                shownItems.addAll((List<String>) results.values);
            }
            // A count of 0 happens only when nothing matched and the list had no "Other"; then the
            // view is invalidated instead of refreshed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return resultValue == null ? "" : resultValue.toString();
        }
    }
}
