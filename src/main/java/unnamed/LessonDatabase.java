/*
 * Each class name maps to one cached helper in instances. getInstance also stores that helper in
 * the static instance, which open() uses to fill the static database field. addToSeen and
 * removeFromSeen use the helper they are called on, not the static fields. onCreate builds the
 * content table only when the class's file is new.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * A class database, whose file name is the class name. Its content table holds the lessons;
 * Field12 = 0 marks a lesson as seen, and Field13 is when it was seen.
 */
public final class LessonDatabase extends SQLiteOpenHelper {

    public static final HashMap<String, LessonDatabase> instances = new HashMap<>();
    public static LessonDatabase instance;
    /**
     * Stays null until open() is called, and keeps the database that was current at that call even
     * after getInstance switches instance.
     */
    public static SQLiteDatabase database;

    public LessonDatabase(Context context, String className) {
        super(context, className, null, 1);
    }

    /**
     * Keeps one helper per class name; the last one asked for is the one that open() opens.
     */
    public static synchronized LessonDatabase getInstance(Context context, String className) {
        // A null className is a valid HashMap key, and SQLiteOpenHelper then opens an in-memory
        // database for it.
        instance = instances.get(className);
        if (instance == null) {
            instance = new LessonDatabase(context, className);
            instances.put(className, instance);
        }
        return instance;
    }

    public static synchronized void open() {
        // Throws NullPointerException if getInstance has never run, because instance is still
        // null.
        database = instance.getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE content(id INTEGER PRIMARY KEY, name TEXT, des TEXT, image TEXT, Field12 INTEGER, Field13 INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void addToSeen(int id) {
        // For example, seeing lesson 1 after lesson 3 gives lesson 1 the larger Field13, so
        // newest-first ordering by Field13 puts it first.
        getWritableDatabase().execSQL("UPDATE content SET Field12 = 0, Field13 = ? WHERE id = ?", new Object[]{System.currentTimeMillis(), id});
    }

    public final void removeFromSeen(int id) {
        // Field13 is left as it was; addToSeen overwrites it when the lesson is seen again.
        getWritableDatabase().execSQL("UPDATE content SET Field12 = 1 WHERE id = ?", new Object[]{id});
    }
}
