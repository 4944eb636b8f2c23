/*
 * Opens the app's SQLite database through MyDatabase on construction and hands that handle to
 * subclasses through getDbConnection until closeDbConnection closes it.
 */
package mobi.zentalia.engtooro.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbObject {

    private SQLiteDatabase db;
    private static MyDatabase dbHelper;

    public DbObject(Context context) {
        dbHelper = new MyDatabase(context);
        db = dbHelper.getWritableDatabase();
        db = dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase getDbConnection() {
        return this.db;
    }

    public void closeDbConnection() {
        if (this.db != null) {
            this.db.close();
        }

    }
}
