/*
 * SQLite helper for a single-table database that holds shared cross-game data for this game, keyed
 * by PSPNGameSpecific.GAME_ID. It is at schema version 2, and any upgrade drops and recreates the
 * table, discarding stored rows. insertContact writes this game's row, inserting it when the table
 * is empty and updating it otherwise. getData, numberOfRows and deleteContact read, count or
 * remove rows by id.
 */
package in.mellavo.pspn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "PSShareData.db";

    public static final String CONTACTS_TABLE_NAME = "sharedData";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_ALL_GAMES_DATA = "allGamesData";
    public static final String CONTACTS_COLUMN_LAST_UPDATE = "lastUpdate";
    public static final String CONTACTS_CROSS_GAME_PROGRESS = "crossGameProgress";

    private HashMap hp;

    public DBHelper(Context context) {
        // Raising this version number runs onUpgrade on existing installs, which deletes all
        // stored data.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so one row per id holds only through how
        // insertContact chooses between insert and update.
        db.execSQL("create table sharedData (id int, allGamesData text, lastUpdate int8, crossGameProgress text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sharedData");
        onCreate(db);
    }

    public boolean insertContact(String allGamesData, long lastUpdate, String crossGameProgress) {
        Log.i("DestinationSolitaire", "this is sql insert");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_ID, PSPNGameSpecific.GAME_ID);
        contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, allGamesData);
        contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, lastUpdate);
        contentValues.put(CONTACTS_CROSS_GAME_PROGRESS, crossGameProgress);

        // The choice counts rows of any id. The update only touches rows whose id equals GAME_ID.
        if (this.numberOfRows() == 0) {
            db.insert("sharedData", null, contentValues);
        } else {
            db.update("sharedData", contentValues, "id = ? ", new String[]{Integer.toString(PSPNGameSpecific.GAME_ID)});
        }
        return true;
    }

    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is an int, so concatenating it yields only digits. The caller owns the returned
        // Cursor and must close it.
        return db.rawQuery("select * from sharedData where id=" + Integer.toString(id), null);
    }

    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
    }

    /**
     * Same values as insertContact but update-only, so it changes nothing when no row with GAME_ID
     * exists.
     */
    public boolean updateContact(String allGamesData, long lastUpdate, String crossGameProgress) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_ID, PSPNGameSpecific.GAME_ID);
        contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, allGamesData);
        contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, lastUpdate);
        contentValues.put(CONTACTS_CROSS_GAME_PROGRESS, crossGameProgress);
        db.update("sharedData", contentValues, "id = ? ", new String[]{Integer.toString(PSPNGameSpecific.GAME_ID)});
        return true;
    }

    /**
     * Returns the number of rows deleted, which is 0 when none match.
     */
    public Integer deleteContact(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("sharedData",
                "id = ? ",
                new String[]{Integer.toString(id)});
    }
}
