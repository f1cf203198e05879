/*
 * createDatabase must run before the helper opens the database. It copies the bangtuanhoan.db
 * asset to the path that SQLiteOpenHelper opens under the same name. onCreate and onUpgrade leave
 * the copied tables as they are.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The periodic table database, shipped in assets and copied to the app's database path.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final String NAME = "bangtuanhoan.db";

    public final Context context;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    /**
     * Copies the shipped database to the database path unless it is there already.
     */
    public final void createDatabase() throws IOException {
        final File file = this.context.getDatabasePath(NAME);
        if (file.exists())
            return;

        // mkdirs creates the databases folder on a first run. If it fails, the FileOutputStream
        // below throws an IOException that the catch handles.
        file.getParentFile().mkdirs();
        try (InputStream in = this.context.getAssets().open(NAME); OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, so the loop copies 8192-byte chunks until
            // then.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // A part-copied file would be taken as the database on the next start.
            file.delete();
            // The caller gets the original exception after the partial file has been removed.
            throw e;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
