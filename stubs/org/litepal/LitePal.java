// Stand-in for LitePal (org.litepal): keeps the Context given at start and opens the one SQLite database file.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static final String DB_NAME = "litepal.db";

    private static Context sContext;

    private static SQLiteDatabase sDatabase;

    private LitePal() {
    }

    /**
     * Called once from the Application's onCreate, before any model is read or written.
     */
    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
    }

    /**
     * The database every model table lives in, opened on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
