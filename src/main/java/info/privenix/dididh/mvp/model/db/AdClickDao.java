/*
 * Maps AdClickRecord objects to and from rows of the ad_click_record table, one row per date.
 * Reads go through the helper's readable database and writes through its writable one. insert adds
 * a row and update rewrites the row keyed by the record's date, so which one to call depends on
 * whether findByDate returned null. Both writes share the same column mapping in values().
 */
package info.privenix.dididh.mvp.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import info.privenix.dididh.mvp.model.entity.AdClickRecord;

/**
 * Reads and writes the per-day ad click records.
 */
public class AdClickDao {
    private final AppDatabase database;

    /**
     * Package-private, so instances come from AppDatabase.getAdClickDao().
     */
    AdClickDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * The record of that day, or null when there is none.
     */
    public AdClickRecord findByDate(String date) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT date, click_banner_ad, show_rewarded_ad FROM ad_click_record WHERE date = ?",
                new String[]{date})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AdClickRecord record = new AdClickRecord();
            record.setDate(cursor.getString(0));
            // The flags are stored as INTEGER 0 or 1, and any non-zero value reads back as true.
            record.setClickBannerAd(cursor.getInt(1) != 0);
            record.setShowRewardedAd(cursor.getInt(2) != 0);
            return record;
        }
    }

    public void insert(AdClickRecord record) {
        database.getWritableDatabase().insert("ad_click_record", null, values(record));
    }

    public void update(AdClickRecord record) {
        // Matches on date only, so this cannot change a record's date, and with no matching row
        // nothing is written.
        database.getWritableDatabase().update("ad_click_record", values(record), "date = ?", new String[]{record.getDate()});
    }

    private static ContentValues values(AdClickRecord record) {
        ContentValues values = new ContentValues();
        values.put("date", record.getDate());
        values.put("click_banner_ad", record.getClickBannerAd() ? 1 : 0);
        values.put("show_rewarded_ad", record.getShowRewardedAd() ? 1 : 0);
        return values;
    }
}
