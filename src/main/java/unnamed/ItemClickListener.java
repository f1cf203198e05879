/*
 * Set as a suggestion list's item listener, it climbs from the list to the enclosing
 * MaterialSearchView and calls setQuery with submit, so the query listener filters by the tapped
 * text.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.melsaria.sgk.search.MaterialSearchView;

/**
 * A tapped suggestion becomes the query of the search view that holds the list, submitted.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewParent searchView = parent.getParent();
        // The list must sit inside a MaterialSearchView, because this loop has no other exit.
        while (!(searchView instanceof MaterialSearchView))
            searchView = searchView.getParent();

        ((MaterialSearchView) searchView).setQuery((String) parent.getItemAtPosition(position), true);
    }
}
