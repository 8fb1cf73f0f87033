/*
 * Sets up process-wide state at startup: it creates the shared database helper and settings helper
 * once from the application context, and closes the database on termination.
 */
package beldetia.artfulbits.callblocker.application;

import android.app.Application;

import beldetia.artfulbits.callblocker.database.DBHelper;
import beldetia.artfulbits.callblocker.helpers.SettingHelper;

public class BlockCallApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBHelper.init(getApplicationContext());
        SettingHelper.init(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DBHelper.getInstance().close();
    }
}
