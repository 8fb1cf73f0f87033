/*
 * Keeps SMS-reported locations in one SQLite table through SQLiteOpenHelper. onCreate builds the
 * table the first time the database is opened, and addNewLocationData appends one row for each
 * call.
 */
package beldetia.mobile.callerid.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import beldetia.mobile.callerid.models.LocationDataModel;

/**
 * Locations that other phones sent by SMS.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "locations.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose body here does nothing to the
     * schema.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOCATIONS = "locations";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id gives every insert a fresh key, so the same number reported twice
        // yields two rows. The coordinates are stored as text, matching the model's string fields.
        db.execSQL("create table " + TABLE_LOCATIONS + " (_id integer primary key autoincrement, "
                + "number text, latitude text, longitude text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addNewLocationData(LocationDataModel locationDataModel) {
        ContentValues values = new ContentValues();
        values.put("number", locationDataModel.getNumber());
        values.put("latitude", locationDataModel.getLatitude());
        values.put("longitude", locationDataModel.getLongitude());
        // Opened for each insert and closed right after, so each call goes through
        // getWritableDatabase again.
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_LOCATIONS, null, values);
        db.close();
    }
}
