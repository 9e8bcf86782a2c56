/*
 * SQLite helper for the app's local database, which holds the single ad_click_record table. It
 * creates the schema the first time the database is opened and hands out DAOs bound to itself.
 */
package info.privenix.dididh.mvp.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: one record a day of which ads were clicked.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String NAME = "dididh.db";
    private static final int VERSION = 1;

    public AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is the primary key, so a second row for the same day is rejected; both flags
        // default to 0, which reads as false.
        db.execSQL("CREATE TABLE ad_click_record (date TEXT PRIMARY KEY NOT NULL, "
                + "click_banner_ad INTEGER NOT NULL DEFAULT 0, show_rewarded_ad INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns a new DAO on each call, and all of them share this helper.
     */
    public AdClickDao getAdClickDao() {
        return new AdClickDao(this);
    }
}
