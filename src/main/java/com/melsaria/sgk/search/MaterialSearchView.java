/*
 * A collapsible search bar. showSearch and closeSearch switch its visibility and isSearchOpen.
 * Typing runs the suggestion adapter's filter and the query listener. The editor action, or
 * setQuery with submit, sends the text to onQueryTextSubmit. The submitted flag keeps suggestions
 * hidden after a submit until the text changes. setSuggestions, setOnQueryTextListener and
 * setOnSearchViewListener must all be called before the bar is shown or typed into, because
 * onTextChanged, showSearch and closeSearch use the adapter and both listeners directly.
 */
package com.melsaria.sgk.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;

/**
 * The app's search bar, hidden until its menu item is tapped, with suggestions under it.
 */
public class MaterialSearchView extends LinearLayout implements Filter.FilterListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);
        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();
        void onSearchViewClosed();
    }

    /**
     * Tracks whether the bar is shown, as set by showSearch and closeSearch; closeSearch does
     * nothing while it is false.
     */
    public boolean isSearchOpen;
    public boolean voiceSearch;
    /**
     * Set by submitQuery and cleared by every text change; while it is set, filter results keep
     * the suggestion list hidden.
     */
    public boolean submitted;
    public View backButton, voiceButton, clearButton, extraButton;
    public EditText searchText;
    public ListView suggestionsList;
    public ArrayAdapter<String> adapter;
    public OnQueryTextListener onQueryTextListener;
    public SearchViewListener searchViewListener;

    /**
     * The bar starts GONE. The layout is inflated into this view, so the find calls below look up
     * its children. showButtons runs while voiceSearch is still false, so the voice button starts
     * hidden.
     */
    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        inflate(context, R.layout.search_view, this);

        this.backButton = findViewById(R.id.action_up_btn);
        this.voiceButton = findViewById(R.id.action_voice_btn);
        this.clearButton = findViewById(R.id.action_empty_btn);
        this.extraButton = findViewById(R.id.action_extra_btn);
        this.searchText = findViewById(R.id.searchTextView);
        this.suggestionsList = findViewById(R.id.suggestion_list);

        this.backButton.setOnClickListener(this);
        this.voiceButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchText.addTextChangedListener(this);
        this.searchText.setOnEditorActionListener(this);
        showButtons();
    }

    /**
     * Only the tap shows the bar; returning true marks the click as handled, so the item's default
     * action does not also run.
     */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return true;
            }
        });
    }

    /**
     * isSearchOpen is not checked first, so a second call notifies onSearchViewShown again.
     */
    public void showSearch() {
        setVisibility(VISIBLE);
        this.isSearchOpen = true;
        this.searchText.requestFocus();
        this.searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!this.isSearchOpen)
            return;

        // Clearing the text runs onTextChanged while isSearchOpen is still true, so the query
        // listener sees an empty query; the filter result that arrives later finds the bar closed
        // and keeps the list hidden.
        this.searchText.setText(null);
        this.suggestionsList.setVisibility(GONE);
        setVisibility(GONE);
        this.isSearchOpen = false;
        this.searchViewListener.onSearchViewClosed();
    }

    public void setQuery(CharSequence query, boolean submit) {
        // Setting the text runs onTextChanged, which clears submitted; submitQuery then sets it
        // again. An empty query is only shown, never submitted.
        this.searchText.setText(query);
        if (submit && !TextUtils.isEmpty(query))
            submitQuery();
    }

    public void submitQuery() {
        // The listener's return value is ignored. submitted is set after the call, so a filter
        // result that arrives later still keeps the list hidden.
        this.onQueryTextListener.onQueryTextSubmit(this.searchText.getText().toString());
        this.submitted = true;
        this.suggestionsList.setVisibility(GONE);
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
        showButtons();
    }

    public void setCursorDrawable(int drawable) {
        // setTextCursorDrawable(int) exists only from API 29 (Q); on older devices the call is
        // skipped and the default cursor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            this.searchText.setTextCursorDrawable(drawable);
    }

    public void setSuggestions(String[] suggestions) {
        // A new adapter replaces any earlier one, and onTextChanged always filters the current
        // one.
        this.adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, suggestions);
        this.suggestionsList.setAdapter(this.adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.suggestionsList.setOnItemClickListener(listener);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    /**
     * The suggestions show while the open bar's query, not yet submitted, matches something.
     */
    @Override
    public void onFilterComplete(int count) {
        // count is the number of matches the filter kept; for example, two matches on an open,
        // unsubmitted bar show the list, and zero matches hide it.
        this.suggestionsList.setVisibility(count > 0 && this.isSearchOpen && !this.submitted ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. extraButton gets no listener here, so it never reaches
        // this method.
        if (v == this.backButton)
            closeSearch();
        else if (v == this.clearButton)
            this.searchText.setText(null);
        else if (v == this.voiceButton) {
            // The recognizer's answer goes to the hosting activity's onActivityResult with request
            // code 9999, not to this view. The cast needs the view's context to be an Activity.
            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            ((Activity) getContext()).startActivityForResult(intent, 9999);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
        // Any editor action or key event the field reports submits the current text, and returning
        // true marks it handled.
        submitQuery();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The buttons are refreshed on every change; for example, typing the first character hides
        // voice and shows clear.
        showButtons();
        this.submitted = false;
        // Filtering runs off the main thread and reports to onFilterComplete, while the query
        // listener is called at once without waiting for it.
        this.adapter.getFilter().filter(s, this);
        this.onQueryTextListener.onQueryTextChange(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Voice shows only for an empty field with voiceSearch on; clear shows for any non-empty text.
     */
    public void showButtons() {
        final boolean empty = this.searchText.length() == 0;
        this.voiceButton.setVisibility(empty && this.voiceSearch ? VISIBLE : GONE);
        this.clearButton.setVisibility(empty ? GONE : VISIBLE);
    }
}
