/*
 * Shows a lesson passed in through the EXTRA_TITLE and EXTRA_DES intent extras. It then marks the
 * lesson EXTRA_ID as seen in the database of the class stored under SHARED_PRE_CLASS_NEW in the
 * default preferences.
 */
package com.melsaria.sgk.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melsaria.R;

import unnamed.LessonDatabase;

/**
 * The lesson screen: shows the lesson's title and description, and records it as seen in the
 * current class database.
 */
public class NoiDungBaiActivity extends AppCompatActivity {

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noi_dung_bai);

        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("EXTRA_TITLE"));
        ((TextView) findViewById(R.id.tv_des)).setText(getIntent().getStringExtra("EXTRA_DES"));

        // With no class stored, the name is null, and SQLiteOpenHelper then opens an in-memory
        // database, so the seen mark is not kept.
        final String className = PreferenceManager.getDefaultSharedPreferences(this).getString("SHARED_PRE_CLASS_NEW", null);
        // A missing EXTRA_ID gives 0, and the update then changes no row unless some lesson has id
        // 0.
        LessonDatabase.getInstance(getApplicationContext(), className).addToSeen(getIntent().getIntExtra("EXTRA_ID", 0));
    }
}
