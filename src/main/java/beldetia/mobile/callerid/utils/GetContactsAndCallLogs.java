/*
 * Reads the call log through the content resolver and wraps each entry's number in a BlackList,
 * one per call, so a number called twice appears twice.
 */
package beldetia.mobile.callerid.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import beldetia.mobile.callerid.models.BlackList;

import java.util.ArrayList;

public class GetContactsAndCallLogs {

    private final Context mContext;

    public GetContactsAndCallLogs(Context context) {
        mContext = context;
    }

    /**
     * The numbers of the call log, newest call first.
     */
    public ArrayList<BlackList> getCallLogData() {
        ArrayList<BlackList> callLogs = new ArrayList<>();
        // Only the NUMBER column is requested, which is why getString(0) reads the number. A null
        // cursor leaves the list empty.
        Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlackList blackList = new BlackList();
                blackList.contactNo = cursor.getString(0);
                callLogs.add(blackList);
            }
            cursor.close();
        }
        return callLogs;
    }
}
