/*
 * Shows a full-screen periodic table of 118 cells and opens an element's details when a cell is
 * tapped. onCreate finds cell views e1..e118 by reflection on R.id, calls
 * DatabaseHelper.createDatabase, reads every ngtodata row into an Element list, and pairs cell i
 * with row i. Each cell's click listener captures that row's values and builds a dialog whose
 * electron configuration gets superscripts from '@' and '$' markers, using the positions from
 * findMarkerPositions. Long presses are consumed, and a back press stores SHAREDPRE_BACK = 1.
 */
package com.melsaria.sgk.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melsaria.R;
import com.facebook.appevents.AppEventsLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.Element;

public class BangTuanHoanActivity extends AppCompatActivity {

    public SharedPreferences.Editor editor;

    /**
     * Index i holds cell e(i+1); the fixed size 118 bounds the loop that fills the cells.
     */
    public TextView elementViews [] = new TextView[118];
    /**
     * ngtodata rows in query order; cell i shows row i, so at least 118 rows are needed.
     */
    public ArrayList <Element> elements;
    /**
     * View ids of e1..e118 in order, with -1 where no field was found.
     */
    public ArrayList <Integer> atomicNumberIds;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        editor.putInt("SHAREDPRE_BACK", 1);
        editor.apply();
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bang_tuan_hoan);

        // Logs a BangTuanHoan app event with the Facebook SDK each time the screen is created.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("BangTuanHoan");

        // View ids of the element cells are looked up by their field names e1..e118
        atomicNumberIds = new ArrayList<>();
        for (int aa = 1; aa <= 118 ; aa++) {
            String e = "e"+aa;
            Class res = R.id.class;
            Field field = null;
            int viewId = -1;
            try {
                field = res.getDeclaredField(e);
                // R.id fields are static ints, hence the null instance argument.
                viewId = field.getInt(null);
            } catch (Exception exception) {
                // On failure viewId stays -1, and findViewById(-1) later returns null for that
                // cell.
                exception.printStackTrace();
            }
            atomicNumberIds.add(viewId);
        }
        elements = new ArrayList<>();
        editor = PreferenceManager.getDefaultSharedPreferences(BangTuanHoanActivity.this).edit();

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        try {
            // createDatabase runs on its own helper, which is closed before a second helper
            // queries ngtodata. When the copy fails, the screen closes instead of querying.
            databaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        databaseHelper.close();

        DatabaseHelper helper = new DatabaseHelper(this);
        ArrayList <Element> els = new ArrayList<>();

        // No ORDER BY, so rows arrive in the table's own order, which must line up with e1..e118.
        Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT * FROM ngtodata ", null);

        // For an empty table isAfterLast() is already true and no element is read.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Element element = new Element();
            element.atomicNumber = cursor.getInt(cursor.getColumnIndex("ID"));
            element.symbol = cursor.getString(cursor.getColumnIndex("kyhieu"));
            element.name = cursor.getString(cursor.getColumnIndex("ten"));
            element.atomicMass = cursor.getString(cursor.getColumnIndex("nguyentukhoi"));
            element.electronegativity = cursor.getString(cursor.getColumnIndex("doamdien"));
            element.oxidationStates = cursor.getString(cursor.getColumnIndex("sooxihoa"));
            element.group = cursor.getString(cursor.getColumnIndex("nhom"));
            element.period = cursor.getString(cursor.getColumnIndex("chuky"));
            element.electronConfig = cursor.getString(cursor.getColumnIndex("cauhinhe"));
            els.add(element);
            cursor.moveToNext();
        }
        cursor.close();
        helper.close();
        this.elements = els;

        for (int i = 0; i < this.elementViews.length; i++) {
            // Both arrays use index i for cell e(i+1).
            this.elementViews[i] = this.findViewById(this.atomicNumberIds.get(i));
        }

        for (int i = 0; i < this.atomicNumberIds.size(); i++) {
            // Values are copied into effectively final locals so each click listener captures its
            // own element's data.
            int atomicNumber = this.elements.get(i).atomicNumber;
            String symbol = this.elements.get(i).symbol;
            String name = this.elements.get(i).name;
            String amw = this.elements.get(i).atomicMass;
            String electronegativity = this.elements.get(i).electronegativity;
            String oxidation = this.elements.get(i).oxidationStates;
            String nhom = this.elements.get(i).group;
            String ck = this.elements.get(i).period;
            String cauhinhe = this.elements.get(i).electronConfig;

            this.elementViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(BangTuanHoanActivity.this);
                    // The dialog reuses the tapped cell's background drawable.
                    dialog.getWindow().setBackgroundDrawable(v.getBackground());
                    dialog.setContentView(R.layout.dialog_nguyento);

                    final TextView sohieu = dialog.findViewById(R.id.tv_sohieu);
                    final TextView kihieu = dialog.findViewById(R.id.tv_kihieu);
                    final TextView nameView = dialog.findViewById(R.id.tv_ten);
                    final TextView amwView = dialog.findViewById(R.id.tv_khoiluong);
                    final TextView eg = dialog.findViewById(R.id.tv_damdien);
                    final TextView oxi = dialog.findViewById(R.id.tv_sooxyhoa);
                    final TextView nhomView = dialog.findViewById(R.id.tv_nhom);
                    final TextView ckView = dialog.findViewById(R.id.tv_chuky);
                    final TextView cauhinheView = dialog.findViewById(R.id.tv_cauhinhe);

                    sohieu.setText(String.valueOf(atomicNumber));
                    kihieu.setText(symbol);
                    nameView.setText(name);
                    amwView.setText(amw);
                    eg.setText(electronegativity);
                    oxi.setText(oxidation);
                    nhomView.setText(nhom);
                    ckView.setText(ck);

                    SpannableString se = new SpannableString("");

                    // Text between '@' and '$' markers is shown as superscript
                    if (cauhinhe != null) {
                        // The shown text drops every marker, and span positions refer to this
                        // stripped text.
                        se = new SpannableString(cauhinhe.replace("@", "").replace("$", ""));
                        // Example: "1s@2$2s@1$" gives starts "2/5" and ends "4/7", so the spans
                        // (2,3) and (5,6) cover the "2" and the "1" in "1s22s1".
                        String starts[] = findMarkerPositions(cauhinhe, "@").split("/");
                        String ends[] = findMarkerPositions(cauhinhe, "$").split("/");
                        for (int aa = 0; aa < starts.length ; aa++) {
                            // When no '$' exists, ends is ["nf"] and no span is set.
                            if (!ends[aa].equalsIgnoreCase("nf")){
                                // An end position still counts the current '@', hence the minus
                                // one; the span end is exclusive.
                                se.setSpan(new SuperscriptSpan(), Integer.parseInt(starts[aa]), Integer.parseInt(ends[aa]) - 1, 0);
                            }
                        }
                    }
                    cauhinheView.setText(se);
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            });

            // Long presses are consumed, so they trigger nothing on the cells.
            this.elementViews[i].setOnLongClickListener(new NoOpLongClickListener());
        }
    }

    /**
     * Slash-separated positions of the marker, shifted by the two marker characters
     * removed for each earlier occurrence; "nf" when the marker is not found.
     */
    public final String findMarkerPositions(String source, String marker) {
        // The search starts at index 1, so a marker at the very first character is not counted.
        int searchIdx = 1;
        int j = 0;
        String sp="";
        while (true) {
            searchIdx = source.indexOf(marker, searchIdx);
            if (searchIdx < 0)
                break;

            // With '@' at 2 and 7, j is 0 and then 1, building "2/5/"; split("/") later drops the
            // trailing empty part.
            sp = new StringBuilder(sp).append(searchIdx - (j * 2)).append("/").toString();
            ++searchIdx;
            j++;
        }
        // Only an empty result becomes "nf", the text the caller checks for.
        if (sp.equalsIgnoreCase(""))
            sp = "nf";
        return sp;
    }
}
