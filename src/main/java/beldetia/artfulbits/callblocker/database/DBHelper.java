/*
 * Keeps the app's SQLite store of blocked-call records, a blacklist and a clean list behind one
 * process-wide singleton. init opens a single SQLiteDatabase handle that every later method
 * reuses, so init must run before getInstance returns anything but null. The save and delete
 * methods act at once on the caller's thread. The list readers return Observables that run their
 * query only when subscribed. isBlackList and isCleanList scan a whole table and match numbers by
 * suffix in either direction. Instance methods are synchronized on the helper, but the Observable
 * bodies run later, outside that lock.
 */
package beldetia.artfulbits.callblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import beldetia.artfulbits.callblocker.object.Blocked;
import beldetia.artfulbits.callblocker.object.Contact;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Set once by init and null until then.
     */
    private static DBHelper instance;

    /**
     * Shared handle opened by openWriteDataBase and used by every query and write below.
     */
    private SQLiteDatabase mDB;

    private static final String DB_NAME = "CallBlocker";
    /**
     * Raising this makes onUpgrade drop and recreate all three tables, discarding stored rows.
     */
    private static final int DB_VERSION = 1;

    private static final String BLOCKED_TABLE = "blocked_table";
    private static final String BLACKLISTING_TABLE = "blacklisting_table";
    private static final String CLEAN_LIST_TABLE = "clean_list_table";

    private static final String _ID = "_id";
    private static final String NUMBER = "number";
    private static final String DESCRIPTION = "description";
    private static final String IS_BLOCKED = "is_blocked";
    private static final String DATE = "date";
    private static final String NAME = "name";

    /**
     * Later calls are ignored even if they pass another context, so the first context wins.
     */
    public static synchronized void init(Context mCtx) {
        if (instance == null){
            instance = new DBHelper(mCtx);
            instance.openWriteDataBase();
        }
    }

    public static synchronized DBHelper getInstance(){
        return instance;
    }

    // Public Methods

    public synchronized void saveBlocked(Blocked blocked) {
        // Prune and insert share one transaction: rows whose DATE is more than 2629743 seconds
        // before now are deleted first. For example, with now = 1000000000 s the cutoff is
        // 997370257, so a row dated 997000000 goes. Pruning happens only when a record is saved,
        // and DATE is compared against seconds, not milliseconds.
        mDB.beginTransaction();
        mDB.delete(BLOCKED_TABLE, DATE + " < " + (System.currentTimeMillis()/1000 - 2629743), null);
        ContentValues cv = new ContentValues();
        cv.put(NUMBER, blocked.getNumber());
        cv.put(DESCRIPTION, blocked.getDescription());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; getAllBlocked reads 0 as
        // false and any other value as true.
        if (blocked.isBlocked()) {
            cv.put(IS_BLOCKED, 1);
        } else {
            cv.put(IS_BLOCKED, 0);
        }
        cv.put(DATE, blocked.getUnix_time());
        mDB.insert(BLOCKED_TABLE, null, cv);
        // Without this mark, endTransaction would roll back both the prune and the insert.
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

    /**
     * There is no duplicate check, so the same number can be added many times, each copy under its
     * own _id.
     */
    public synchronized void saveBlackList(Contact contact) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, contact.getName());
        cv.put(NUMBER, contact.getNumber());
        cv.put(DATE, contact.getUnix_time());
        mDB.insert(BLACKLISTING_TABLE, null, cv);
    }

    /**
     * Same row layout as saveBlackList, written to the clean-list table.
     */
    public synchronized void saveCleanList(Contact contact) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, contact.getName());
        cv.put(NUMBER, contact.getNumber());
        cv.put(DATE, contact.getUnix_time());
        mDB.insert(CLEAN_LIST_TABLE, null, cv);
    }

    /**
     * Nothing is read until subscription; the callable then loads every row, newest DATE first,
     * into a new list that is empty when the table is empty.
     */
    public synchronized Observable<ArrayList<Blocked>> getAllBlocked() {
        return Observable.fromCallable(new Callable<ArrayList<Blocked>>() {
            @Override
            public ArrayList<Blocked> call() throws Exception {

                ArrayList<Blocked> full = new ArrayList<>();
                Cursor c = mDB.query(BLOCKED_TABLE, null, null, null, null, null, DATE + " Desc");

                // Column indexes are resolved once, before the loop, and reused for every row.
                int id = c.getColumnIndex(_ID);
                int number = c.getColumnIndex(NUMBER);
                int description = c.getColumnIndex(DESCRIPTION);
                int is_blocked = c.getColumnIndex(IS_BLOCKED);
                int date = c.getColumnIndex(DATE);

                // moveToFirst is false on an empty cursor, which skips the do-while that would
                // otherwise read a row that is not there.
                if (c.moveToFirst()){

                    do{
                        Blocked block = new Blocked();
                        block.setId(c.getInt(id));
                        block.setNumber(c.getString(number));
                        block.setDescription(c.getString(description));
                        block.setUnix_time(c.getLong(date));
                        if (c.getInt(is_blocked) == 0) {
                            block.setBlocked(false);
                        } else {
                            block.setBlocked(true);
                        }
                        full.add(block);
                    }while (c.moveToNext());

                }
                c.close();
                return full;
            }
        });

    }

    /**
     * Same deferred pattern as getAllBlocked, mapping blacklist rows to Contact objects ordered
     * newest first.
     */
    public synchronized Observable<ArrayList<Contact>> getBlackList() {
        return Observable.fromCallable(new Callable<ArrayList<Contact>>() {
            @Override
            public ArrayList<Contact> call() throws Exception {
                ArrayList<Contact> full = new ArrayList<>();
                Cursor c = mDB.query(BLACKLISTING_TABLE, null, null, null, null, null, DATE + " Desc");

                int id = c.getColumnIndex(_ID);
                int name = c.getColumnIndex(NAME);
                int number = c.getColumnIndex(NUMBER);
                int date = c.getColumnIndex(DATE);

                if (c.moveToFirst()){

                    do{
                        Contact contact = new Contact();
                        contact.setId(c.getInt(id));
                        contact.setName(c.getString(name));
                        contact.setNumber(c.getString(number));
                        contact.setUnix_time(c.getLong(date));
                        full.add(contact);
                    }while (c.moveToNext());
                }
                c.close();
                return full;
            }
        });

    }

    /**
     * Identical to getBlackList but reads the clean-list table.
     */
    public synchronized Observable<ArrayList<Contact>> getCleanList() {
        return Observable.fromCallable(new Callable<ArrayList<Contact>>() {
            @Override
            public ArrayList<Contact> call() throws Exception {
                ArrayList<Contact> full = new ArrayList<>();
                Cursor c = mDB.query(CLEAN_LIST_TABLE, null, null, null, null, null, DATE + " Desc");

                int id = c.getColumnIndex(_ID);
                int name = c.getColumnIndex(NAME);
                int number = c.getColumnIndex(NUMBER);
                int date = c.getColumnIndex(DATE);

                if (c.moveToFirst()){

                    do{
                        Contact contact = new Contact();
                        contact.setId(c.getInt(id));
                        contact.setName(c.getString(name));
                        contact.setNumber(c.getString(number));
                        contact.setUnix_time(c.getLong(date));
                        full.add(contact);
                    }while (c.moveToNext());
                }
                c.close();
                return full;
            }
        });
    }

    /**
     * Removes every blocked-call record.
     */
    public synchronized void delBlockedList() {
        mDB.delete(BLOCKED_TABLE, null, null);
    }

    public synchronized void delBlockedId(int id) {
        // _id is the primary key, so this deletes at most one row; an unknown id deletes nothing.
        mDB.delete(BLOCKED_TABLE, _ID + " = " +id, null);
    }

    public synchronized void delBlackListId(int id) {
        mDB.delete(BLACKLISTING_TABLE, _ID + " = " +id, null);
    }

    public synchronized void delCleanListId(int id) {
        mDB.delete(CLEAN_LIST_TABLE, _ID + " = " +id, null);
    }

    /**
     * Walks the whole blacklist and returns on the first match; an empty table gives false.
     */
    public synchronized boolean isBlackList(String number) {
        Cursor c = mDB.query(BLACKLISTING_TABLE, null, null, null, null, null, null);

        if (c.moveToFirst()){

            do{
                String phone = c.getString(c.getColumnIndex(NUMBER));
                // Either number may end with the other: with incoming "+441234567890" and stored
                // "1234567890", number.endsWith(phone) is true. The reverse direction covers a
                // stored number that carries a prefix the incoming one lacks.
                if (number.endsWith(phone) || phone.endsWith(number)) {
                    // The cursor is closed before the early return, because the close after the
                    // loop is skipped on a match.
                    c.close();
                    return true;
                }
            }while (c.moveToNext());
        }
        c.close();
       return false;
    }

    /**
     * Same suffix rule as isBlackList, applied to the clean-list table.
     */
    public synchronized boolean isCleanList(String number) {
        Cursor c = mDB.query(CLEAN_LIST_TABLE, null, null, null, null, null, null);

        if (c.moveToFirst()){

            do{
                String phone = c.getString(c.getColumnIndex(NUMBER));
                if (number.endsWith(phone) || phone.endsWith(number)) {
                    c.close();
                    return true;
                }
            }while (c.moveToNext());
        }
        c.close();
        return false;
    }

    /**
     * Private, so instances come only from init.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; all three tables use an autoincrement
        // _id and an integer DATE.
        db.execSQL("create table " + BLOCKED_TABLE + "(" +
                _ID +" integer primary key autoincrement, " +
                NUMBER + " text," +
                DESCRIPTION +" text," +
                IS_BLOCKED + " integer," +
                DATE + " integer"+
                ");");
        db.execSQL("create table " + BLACKLISTING_TABLE + "(" +
                _ID +" integer primary key autoincrement, " +
                NAME + " text," +
                NUMBER + " text," +
                DATE + " integer" +
                ");");
        db.execSQL("create table " + CLEAN_LIST_TABLE + "(" +
                _ID +" integer primary key autoincrement, " +
                NAME + " text," +
                NUMBER + " text," +
                DATE + " integer" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is not migrated: every table is dropped and onCreate rebuilds them empty.
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists " + BLOCKED_TABLE);
            db.execSQL("drop table if exists " + BLACKLISTING_TABLE);
            db.execSQL("drop table if exists " + CLEAN_LIST_TABLE);
            onCreate(db);
        }
    }

    /**
     * If the writable open throws SQLiteException, the handle falls back to getReadableDatabase.
     */
    private void openWriteDataBase() {
        try {
            mDB = getWritableDatabase();
        } catch (SQLiteException err) {
            mDB = getReadableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        // Closes the shared handle before the helper; instance stays non-null, so a later init
        // will not reopen it.
        if (mDB != null) mDB.close();
        super.close();
    }
}
