/*
 * Lists up to 30 lessons from LessonDatabase whose Field12 is 0, highest Field13 first, and lets
 * the user open one or clear them all. The database is chosen by the class name stored under
 * SHARED_PRE_CLASS_NEW, and each text column goes through TextTransformer.decode before display.
 * Tapping a row starts NoiDungBaiActivity with the lesson's id, name and description. The delete
 * icon opens a confirm dialog whose accept button runs DeleteLessonsTask, which calls
 * removeFromSeen on a background thread and then empties the list while a ProgressDialog blocks
 * the screen.
 */
package com.melsaria.sgk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melsaria.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.AdBannerLoader;
import unnamed.Lesson;
import unnamed.LessonDatabase;
import unnamed.TextTransformer;

public class BaiDaXemActivity extends AppCompatActivity {

    public AdView adView;
    /**
     * The same list object that the adapter wraps and the item-click handler reads, so clearing
     * the adapter empties it too.
     */
    public ArrayList <Lesson> lessons;
    public LessonAdapter adapter;
    public ListView listView;
    public SharedPreferences sharedPreferences;
    /**
     * Passed to LessonDatabase.getInstance on every open; null when the preference was never set.
     */
    public String className;
    public ImageView deleteIcon;
    public ProgressDialog progress;
    public SharedPreferences.Editor editor;
    /**
     * Every matching lesson found by the delete task, with no 30-row cap.
     */
    public ArrayList <Lesson> allLessons;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        // Also reached from the up arrow through onOptionsItemSelected.
        editor.putInt("SHAREDPRE_BACK", 1);
        editor.apply();
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_da_xem);

        this.adView = new AdBannerLoader(this).load();

        Toolbar toolbar = this.findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bài đã xem");

        this.listView = this.findViewById(R.id.list);
        deleteIcon = this.findViewById(R.id.iv_del);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        editor = sharedPreferences.edit();

        className = sharedPreferences.getString("SHARED_PRE_CLASS_NEW", null);

        // getInstance runs with this class name before the static open(), and the query below then
        // uses the static database field.
        LessonDatabase.getInstance(getApplicationContext(), className);
        LessonDatabase.open();

        ArrayList <Lesson> lessons = new ArrayList<>();
        try {
            // Field12 = 0 filters rows, Field13 descending orders them, and LIMIT 30 caps the
            // list; DeleteLessonsTask repeats the filter without the cap.
            final Cursor cursor = LessonDatabase.database.rawQuery("SELECT * FROM content WHERE Field12 = 0 ORDER BY Field13 DESC LIMIT 30", null);

            while (cursor.moveToNext()) {
                Lesson lesson = new Lesson();
                // Each stored text column is decoded with the shared TextTransformer key; id is
                // read as stored.
                lesson.name = TextTransformer.decode(cursor.getString(cursor.getColumnIndex("name")), TextTransformer.key);
                lesson.description = TextTransformer.decode(cursor.getString(cursor.getColumnIndex("des")), TextTransformer.key);
                lesson.image = TextTransformer.decode(cursor.getString(cursor.getColumnIndex("image")), TextTransformer.key);
                lesson.id = cursor.getInt(cursor.getColumnIndex("id"));
                lessons.add(lesson);
            }
            cursor.close();
        } catch (Exception ignored) {}

        // The field, the adapter and the click handler below all share this one list object.
        this.lessons = lessons;
        adapter = new LessonAdapter(BaiDaXemActivity.this, this.lessons);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView <?> a, View v, int p, long i) {
                final Intent intent = new Intent(BaiDaXemActivity.this, NoiDungBaiActivity.class);
                // Position p indexes the shared list, which getView also reads, so it matches the
                // tapped row.
                intent.putExtra("EXTRA_ID", lessons.get(p).id);
                intent.putExtra("EXTRA_TITLE", lessons.get(p).name);
                intent.putExtra("EXTRA_DES", lessons.get(p).description);
                startActivity(intent);
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(BaiDaXemActivity.this);
                // The window background is made transparent so only the dialog_del_seen layout
                // shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_del_seen);

                final TextView tv_dongy = dialog.findViewById(R.id.tv_dongy);
                final TextView tv_huy = dialog.findViewById(R.id.tv_huy);

                tv_dongy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes right away; progress is shown by the task's own
                        // ProgressDialog.
                        new DeleteLessonsTask().execute();

                        dialog.dismiss();

                    }
                });

                tv_huy.setOnClickListener(new DismissButtonListener(dialog));

                dialog.setCancelable(true);
                dialog.show();
                // Called after show(): the window is stretched to full width and its height wraps
                // the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Lifecycle calls reach the ad only when a banner exists.
        if (this.adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (this.adView != null)
            adView.resume();
    }

    /**
     * Fills adapter_lv_bai rows with the name, description and image of each Lesson.
     */
    public final class LessonAdapter extends ArrayAdapter<Lesson> {

        public Context context;
        public ArrayList <Lesson> lessons;
        public ImageView icon;
        /**
         * These fields hold only the views of the row bound last; each getView call overwrites
         * them.
         */
        public TextView tv_name, tv_des;

        public LessonAdapter(@NonNull final Context cx, @NonNull final ArrayList<Lesson> objects) {
            super(cx, R.layout.adapter_lv_bai, objects);
            this.lessons = objects;
            this.context = cx;
        }

        @NonNull
        @Override
        public final View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
            // A new row is inflated on every call; the passed convertView is not reused.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_lv_bai, parent, false);

            this.icon = convertView.findViewById(R.id.iv);
            this.tv_name = convertView.findViewById(R.id.tv_name);
            this.tv_des = convertView.findViewById(R.id.tv_des);

            this.tv_name.setText(this.lessons.get(position).name);
            this.tv_des.setText(this.lessons.get(position).description);

            // Glide loads the decoded image string as a drawable into this row's icon.
            com.bumptech.glide.Glide.with(this.context)
                    .asDrawable()
                    .load(lessons.get(position).image)
                    .into(icon);

            return convertView;

        }

    }


    /**
     * Deletion runs off the main thread; the list is refreshed afterwards on the main thread.
     */
    public final class DeleteLessonsTask extends AsyncTask <Void, Integer, Void>{

        @Override
        public final void onPreExecute() {

            progress = new ProgressDialog(BaiDaXemActivity.this);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.setIndeterminate(false);
            progress.setMessage("Deleting...");
            progress.setMax(100);
            progress.show();
        }

        @Override
        public final Void doInBackground(Void... params) {

            LessonDatabase.getInstance(getApplicationContext(), className);
            LessonDatabase.open();

            ArrayList <Lesson> lessons = new ArrayList<>();
            // Same filter and order as in onCreate but without LIMIT, so lessons beyond the 30
            // shown are found too.
            final Cursor cursor = LessonDatabase.database.rawQuery("SELECT * FROM content WHERE Field12 = 0 ORDER BY Field13 DESC ", null);

            while (cursor.moveToNext()) {
                Lesson lesson = new Lesson();
                lesson.name = TextTransformer.decode(cursor.getString(cursor.getColumnIndex("name")), TextTransformer.key);
                lesson.description = TextTransformer.decode(cursor.getString(cursor.getColumnIndex("des")), TextTransformer.key);
                lesson.image = TextTransformer.decode(cursor.getString(cursor.getColumnIndex("image")), TextTransformer.key);
                lesson.id = cursor.getInt(cursor.getColumnIndex("id"));
                lessons.add(lesson);
            }
            cursor.close();
            BaiDaXemActivity.this.allLessons = lessons;

            // Remove both the listed lessons and every other seen lesson from the history
            for (int i = 0; i < BaiDaXemActivity.this.lessons.size(); i++) {
                // With the table unchanged, the shown lessons are a subset of allLessons, so
                // removeFromSeen can receive the same id twice.
                LessonDatabase.getInstance(getApplicationContext(), className).removeFromSeen(BaiDaXemActivity.this.lessons.get(i).id);
            }

            for (int i = 0; i < allLessons.size(); i++) {
                LessonDatabase.getInstance(getApplicationContext(), className).removeFromSeen(allLessons.get(i).id);
            }

            return null;
        }

        @Override
        public final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] sets the bar, whose maximum is 100.
            progress.setProgress(values[0]);
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            // Dismissed only while still showing.
            if(progress.isShowing())
                progress.dismiss();

            // ArrayAdapter keeps the list it was built with, so clear() also empties the lessons
            // field; addAll then adds nothing and no rows remain.
            adapter.clear();
            adapter.addAll(lessons);
            adapter.notifyDataSetChanged();
        }
    }
}
