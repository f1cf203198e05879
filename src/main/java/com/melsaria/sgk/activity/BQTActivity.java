/*
 * Shows a searchable list of topics read from a bundled text asset. onCreate parses the asset into
 * Topic objects, hands them to a TopicAdapter on the RecyclerView, and gives their titles to the
 * MaterialSearchView as suggestions. Query and open/close events go to listeners built with this
 * activity. A recognition result arriving in onActivityResult is written into the search view, and
 * a back press closes an open search before leaving. Every back press also stores SHAREDPRE_BACK =
 * 1 in the default preferences, and the banner ad follows the activity's pause, resume and
 * destroy.
 */
package com.melsaria.sgk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.R;
import com.melsaria.sgk.search.MaterialSearchView;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import unnamed.AdBannerLoader;
import unnamed.ItemClickListener;
import unnamed.QueryTextListener;
import unnamed.SearchViewListener;
import unnamed.Topic;
import unnamed.TopicAdapter;

public class BQTActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ArrayList<Topic> topics;
    public ArrayList<String> suggestions;
    public ArrayList<Topic> filteredTopics;
    public RecyclerView recyclerView;
    public MaterialSearchView searchView;
    public SharedPreferences.Editor editor;

    public AdView adView;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result for request code 9999 is handled here; anything else goes to
        // the superclass and the method stops.
        if (requestCode != 9999 || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // A missing or empty result list leaves the current query as it was.
        if (results == null || results.size() <= 0)
            return;

        // Only the first entry of EXTRA_RESULTS is used, and an empty string is ignored.
        final String spokenQuery = results.get(0);

        if (!TextUtils.isEmpty(spokenQuery))
            searchView.setQuery(spokenQuery, false);
    }

    @Override
    public final void onBackPressed() {
        // While the search is open, back only closes it and the activity stays.
        if (searchView.isSearchOpen)
            searchView.closeSearch();
        else
            super.onBackPressed();

        // Written on every back press, whether the search was closed or the activity finished;
        // apply() saves it asynchronously.
        editor.putInt("SHAREDPRE_BACK", 1);
        editor.apply();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public final void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bqt);

        // The banner is kept so onPause, onResume and onDestroy can forward lifecycle calls to it.
        this.adView = new AdBannerLoader(this).load();

        this.toolbar = this.findViewById(R.id.toolbar);
        this.searchView = this.findViewById(R.id.search_view);
        this.searchView.onFilterComplete(1);
        this.recyclerView = this.findViewById(R.id.recycler_view);

        this.setSupportActionBar(this.toolbar);
        // Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editor = PreferenceManager.getDefaultSharedPreferences(BQTActivity.this).edit();

        recyclerView.setLayoutManager(new LinearLayoutManager(BQTActivity.this));
        recyclerView.setHasFixedSize(true);

        topics = new ArrayList<>();
        String str1;
        String str2;
        String str3;
        String str4;
        String str5;
        try {
            // The asset is read as plain text lines, and each record spans six of them.
            InputStream is = getAssets().open("dtbqt.db");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while (true) {
                String line = br.readLine();
                // The first line of a record only tells whether another record follows; its text
                // is discarded.
                if (line == null) {
                    break;
                }
                // The next five lines become the Topic fields in order; if the asset ends
                // mid-record, readLine returns null for the missing ones.
                str1 = br.readLine();
                str2 = br.readLine();
                str3 = br.readLine();
                str4 = br.readLine();
                str5 = br.readLine();

                topics.add(new Topic(str1, str2, str3, str4, str5));
            }
            br.close();
        } catch (IOException e) {
            // On a read error the topics parsed so far are kept and still shown.
            e.printStackTrace();
        }

        TopicAdapter adapter = new TopicAdapter(topics);
        recyclerView.setAdapter(adapter);

        suggestions = new ArrayList<>();
        filteredTopics = new ArrayList<>();
        /* Topic titles serve as search suggestions */
        for (int i = 0; i < topics.size(); i++){
            // Suggestion i is the title of topics.get(i), so suggestions keep the asset order.
            suggestions.add(topics.get(i).title);
        }

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.color_cursor_white);
        searchView.setSuggestions(suggestions.toArray(new String[suggestions.size()]));
        searchView.setOnItemClickListener(new ItemClickListener());
        searchView.setOnQueryTextListener(new QueryTextListener(this));
        searchView.setOnSearchViewListener(new SearchViewListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem item = menu.findItem(R.id.action_search);

        // Hands the toolbar's search item to the search view.
        this.searchView.setMenuItem(item);

        this.searchView.extraButton.setVisibility(View.GONE);

        return true;
    }

    @Override
    public final void onDestroy() {
        if (this.adView != null)
            this.adView.destroy();

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        // Both the up arrow and the action_home item behave like a back press, including closing
        // the search and writing the preference; the superclass result is still returned.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        if (item.getItemId() == R.id.action_home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // The ad is paused before the superclass call, resumed after it and destroyed before it; a
        // null banner is skipped.
        if (this.adView != null)
            this.adView.pause();

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (this.adView != null)
            this.adView.resume();
    }

}
