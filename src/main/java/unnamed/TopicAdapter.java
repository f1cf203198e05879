/*
 * Binds a list of topics to two-line rows built from Android's simple_list_item_2 layout. It keeps
 * the list it is given, not a copy, so later changes to that list show only when the RecyclerView
 * rebinds. The search listeners install a new adapter each time instead.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Topic rows: the title above the topic's text.
 */
public final class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<Topic> topics;

    public TopicAdapter(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row. attachToRoot is false because RecyclerView adds the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {};
    }

    /**
     * text1 gets the title and text2 the topic's text; for example, row 0 of the test data shows
     * "Axit" in text1.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(this.topics.get(position).title);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(this.topics.get(position).text);
    }

    @Override
    public final int getItemCount() {
        return this.topics.size();
    }
}
