/*
 * Stand-in for the shahroz MaterialSearchView library (com.shahroz.svlibrary.widgets.MaterialSearchView).
 * Why: not served by Maven. Written from the project's calls: new MaterialSearchView(Context),
 * setOnSearchListener, setSearchResultsListener, setHintText, display(), hide(), getSearchView()
 * and getSearchViewLayoutParams(Activity) for WindowManager.addView. A search bar (back arrow
 * and text field) laid over the top of the activity; hidden until display().
 */
package com.shahroz.svlibrary.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;

public class MaterialSearchView extends LinearLayout {

    private final EditText searchText;
    private onSearchListener searchListener;
    private onSimpleSearchActionsListener searchResultsListener;

    public MaterialSearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setOnClickListener(v -> {
            if (searchListener != null) {
                searchListener.onCancelSearch();
            }
        });
        addView(back, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setTextColor(Color.BLACK);
        searchText.setHintTextColor(Color.GRAY);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchListener != null) {
                    searchListener.onSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(searchText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        setVisibility(GONE);
    }

    public void setOnSearchListener(onSearchListener listener) {
        this.searchListener = listener;
    }

    public void setSearchResultsListener(onSimpleSearchActionsListener listener) {
        this.searchResultsListener = listener;
    }

    public void setHintText(String hint) {
        searchText.setHint(hint);
    }

    /** Shows the search bar. */
    public void display() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (searchListener != null) {
            searchListener.searchViewOpened();
        }
    }

    /** Hides the search bar and clears its text. */
    public void hide() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        searchText.setText("");
        setVisibility(GONE);
        if (searchListener != null) {
            searchListener.searchViewClosed();
        }
    }

    /** The search text field. */
    public View getSearchView() {
        return searchText;
    }

    /** Window parameters for adding the search bar over the top of the activity's window. */
    public static WindowManager.LayoutParams getSearchViewLayoutParams(Activity activity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.token = activity.getWindow().getDecorView().getWindowToken();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        return params;
    }
}
