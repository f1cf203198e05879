/*
 * When the search bar closes, it puts a new TopicAdapter over the full topics list, undoing any
 * filter QueryTextListener applied; opening the bar changes nothing.
 */
package unnamed;

import com.melsaria.sgk.activity.BQTActivity;
import com.melsaria.sgk.search.MaterialSearchView;

/**
 * Shows all topics again when the search bar closes.
 */
public final class SearchViewListener implements MaterialSearchView.SearchViewListener {

    public final BQTActivity activity;

    public SearchViewListener(BQTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSearchViewShown() {
    }

    @Override
    public final void onSearchViewClosed() {
        this.activity.recyclerView.setAdapter(new TopicAdapter(this.activity.topics));
    }
}
