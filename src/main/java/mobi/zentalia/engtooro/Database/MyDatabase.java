package mobi.zentalia.engtooro.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The dictionary ships as a file copied from assets, and a new DATABASE_VERSION replaces that
 * file.
 */
public class MyDatabase extends SQLiteAssetHelper {

    private static final String TAG = "";
    private static final String DATABASE_NAME = "OrEnDB";
    private static final String SP_KEY_DB_VER = "db_ver";
    private static final int DATABASE_VERSION = 3;
    PrefManager prefManager;

    private final Context mContext;

    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        prefManager = new PrefManager(context);
        int storedVersion = prefManager.getVersion();
        // PrefManager defaults to 1, so a fresh install also goes through initialize, as does a
        // missing file left by a failed copy.
        if (storedVersion != DATABASE_VERSION || !databaseExists()) {
            initialize();
        }
    }

    /**
     * Left empty because a version change is handled by deleting and recopying the file in
     * initialize().
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Tasks that are performed when database is being initialized
    private void initialize() {
        if (databaseExists()) {
            SharedPreferences dbPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Two version records exist. This reads db_ver from the default preferences and falls
            // back to the PrefManager value when it is absent.
            int currentDbVersion = dbPreferences.getInt(SP_KEY_DB_VER, prefManager.getVersion());
            // check if the database version is the same as in the shared preferences
            if (DATABASE_VERSION != currentDbVersion) {
                // the database version is not the same, delete the database and create a new one
                File db = mContext.getDatabasePath(DATABASE_NAME);
                // The version is stored before the delete, so a failed delete is not retried on a
                // later start.
                prefManager.setVersion(DATABASE_VERSION);
                if (!db.delete()) {
                    Log.w(TAG, "Unable to update database");
                }
            }
        }
        // Covers both a first install and the file removed just above.
        if (!databaseExists()) {
            createDatabase();
        }
    }

    // Check whether or not database exists in its standard location
    private boolean databaseExists() {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    // Create or update the database by copying the prepackaged database stored in assets
    private void createDatabase() {
        String parentPath = mContext.getDatabasePath(DATABASE_NAME).getParent();
        String path = mContext.getDatabasePath(DATABASE_NAME).getPath();
        File file = new File(parentPath);

        if (!file.exists()) {
            // mkdir creates only the last directory level. On failure nothing is copied and no
            // version is stored, so the next start tries again.
            if (!file.mkdir()) {
                Log.w(TAG, "Unable to create database directory");
                return;
            }
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = mContext.getAssets().open(DATABASE_NAME);
            os = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            os.flush();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next start copies again.
            new File(path).delete();
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even after a failed copy, whose removed file still sends later starts through
        // initialize.
        prefManager.setVersion(DATABASE_VERSION);
    }
}
