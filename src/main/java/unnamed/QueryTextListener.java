/*
 * Refills the activity's filteredTopics with the topics whose title matches, then installs a new
 * TopicAdapter over that list. Submitting runs the same filter as typing.
 */
package unnamed;

import com.melsaria.sgk.activity.BQTActivity;
import com.melsaria.sgk.search.MaterialSearchView;

/**
 * Shows the topics whose title contains the query, ignoring case.
 */
public final class QueryTextListener implements MaterialSearchView.OnQueryTextListener {

    public final BQTActivity activity;

    public QueryTextListener(BQTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Both sides are lowercased; for example, "AXIT" becomes "axit" and matches "Axit" and
        // "Muối axit". An empty query keeps every topic.
        final String query = newText.toLowerCase();
        // The list is cleared and refilled in place, so filteredTopics stays the same list object
        // between calls.
        this.activity.filteredTopics.clear();
        for (Topic topic : this.activity.topics) {
            if (topic.title.toLowerCase().contains(query))
                this.activity.filteredTopics.add(topic);
        }
        this.activity.recyclerView.setAdapter(new TopicAdapter(this.activity.filteredTopics));
        return true;
    }
}
