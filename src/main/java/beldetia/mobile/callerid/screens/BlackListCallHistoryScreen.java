/*
 * Lists the device call log so the user can tick numbers and add them to the stored blacklist. The
 * getcalldetails task hides the list, reads the call log in the background into blacklistLists and
 * builds the checkbox adapter. It then shows either the list or the no-record view. The add button
 * appends the adapter's checked entries to the BlackListArray kept in AppPreferences and saves it
 * back.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.BlackList;
import beldetia.mobile.callerid.models.BlackListArray;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.screens.adapters.CallHistoryAdapterCallBlocker;
import beldetia.mobile.callerid.utils.GetContactsAndCallLogs;

import java.util.ArrayList;

public class BlackListCallHistoryScreen extends AppCompatActivity {
    /**
     * Call-log entries produced by the background task; they stay null until doInBackground has
     * run.
     */
    ArrayList<BlackList> blacklistLists;
    CallHistoryAdapterCallBlocker callHistoryAdapter;
    ListView callhistory_lv;
    GetContactsAndCallLogs calllogs;
    private BlackListCallHistoryScreen mCurrentActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history_blacklist);
        initViews();

    }

    /**
     * Creates the call-log reader before the task starts, because doInBackground uses calllogs.
     */
    private void initViews() {
        callhistory_lv = findViewById(R.id.callhistory_lv);
        calllogs= new GetContactsAndCallLogs(this);
        mCurrentActivity=this;
        new getcalldetails().execute();
    }

    /**
     * The task reads the call log off the main thread, and only onPostExecute changes the
     * visibility of the loader, list and no-record view.
     */
    public class getcalldetails extends AsyncTask<Void,Void,Void> {


        @Override
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            super.onPreExecute();
            callhistory_lv.setVisibility(View.GONE);

        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // A null or empty call log shows the noRecord view instead of the list, and the
            // loading indicator is hidden in both cases.
            if(blacklistLists!=null&&blacklistLists.size()!=0) {
                callhistory_lv.setVisibility(View.VISIBLE);
                callhistory_lv.setAdapter(callHistoryAdapter);
            }
            else {
                findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            blacklistLists = new ArrayList<>();
            blacklistLists = calllogs.getCallLogData();
            callhistory_lv = findViewById(R.id.callhistory_lv);
            callHistoryAdapter = new CallHistoryAdapterCallBlocker(BlackListCallHistoryScreen.this, blacklistLists);
            return null;
        }
    }

    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.cancel:{
                finish();
            }break;
            case R.id.add:{
                saveDataToSharePreferences();
            }break;
        }
    }

    private void saveDataToSharePreferences() {
        // A null adapter means the call log has not finished loading, so Add reports "No item
        // selected" instead of saving.
        if (callHistoryAdapter==null||callHistoryAdapter.getCheckedNumbers().size()==0){
            Toast.makeText(this,"No item selected",Toast.LENGTH_SHORT).show();
            return;
        }
        BlackListArray blackListArray=AppPreferences.getBlackList(this);
        // Checked numbers are appended to the stored list with no check for entries already
        // present, and the whole array is written back before the screen closes.
        blackListArray.blackLists.addAll(callHistoryAdapter.getCheckedNumbers());
        AppPreferences.setBlackList(this,blackListArray);
        finish();
    }
}
