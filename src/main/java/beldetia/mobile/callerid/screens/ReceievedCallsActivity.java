/*
 * Lists the received-call records stored in Realm, in reverse of the order the query returns them,
 * and lets the user wipe them after confirming. onCreate finds the views, then showData opens the
 * screen's Realm instance and fills recevedCallsModels, which the adapter displays directly. The
 * clear action leads through a confirm dialog to deleteData, which empties both the database and
 * the list and calls showData again. The Realm instance stays open until onDestroy.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.RecevedCallsModel;
import beldetia.mobile.callerid.screens.adapters.SampleAdapter;
import beldetia.mobile.callerid.utils.ActivityStackManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.util.Collections;

public class ReceievedCallsActivity extends AppCompatActivity {
    ListView receieved_calls_Lv;
    TextView callLogsTv;
    Button clearLog;
    private SampleAdapter mAdapter;

    /**
     * Unmanaged list shared with SampleAdapter: showData appends to it and deleteData clears it,
     * so the adapter reflects changes only after notifyDataSetChanged.
     */
    RealmList<RecevedCallsModel> recevedCallsModels = new RealmList<>();
    private Realm realm;

    public ActivityStackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receieved_calls);
        setSupportActionBar(findViewById(R.id.toolbar));

        initialize();
        showData();
    }

    private void initialize() {
        receieved_calls_Lv = findViewById(R.id.receieved_calls_Lv);
        callLogsTv = findViewById(R.id.callLogsTv);
        clearLog = findViewById(R.id.clearLog);
        mStackManager = ActivityStackManager.getInstance(this);

    }

    /**
     * Initializes Realm with the default configuration on every call, including the call made from
     * deleteData; the screen's one instance is opened on the first and closed in onDestroy.
     * Results are appended to the in-memory list. When the list is empty, the
     * placeholder text is shown and the clear button is hidden.
     */
    @SuppressLint("WrongConstant")
    public void showData() {
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(config);
        if (realm == null) {
            realm = Realm.getInstance(config);
        }

        recevedCallsModels.addAll(realm.where(RecevedCallsModel.class).findAll());
        // The reverse runs over the whole list after appending, so the query's order is flipped
        // for display.
        Collections.reverse(recevedCallsModels);
        if (recevedCallsModels != null) {
            if (recevedCallsModels.size() != 0) {
                callLogsTv.setVisibility(View.GONE);
                mAdapter = new SampleAdapter(this, recevedCallsModels);
                receieved_calls_Lv.setAdapter(mAdapter);
            } else {
                // With no records, the placeholder text is shown and the clear button hidden;
                // mAdapter stays unassigned in this case.
                callLogsTv.setVisibility(View.VISIBLE);
                clearLog.setVisibility(View.GONE);
            }
        }

    }

    /**
     * View-argument signature of an android:onClick handler; it only opens the confirmation.
     */
    public void clearLog(View view) {
        showwarningDialog();

    }

    private void showwarningDialog() {
        showDialogOK("Are you sure you want to clear logs?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener, so only BUTTON_POSITIVE deletes; Cancel lands
                // in default and does nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteData();
                        break;
                    default:
                        break;
                }
            }

            class AdClosedHandlerNoop {
                public void onAdClosed() {
                }
            }

            class AdClosedHandlerDelete {
                public void onAdClosed() {
                    deleteData();
                }
            }
        });
    }

    private void deleteData() {
        // Runs inside one Realm transaction: deletes every stored record, empties the in-memory
        // list, refreshes the adapter, then calls showData, which now finds nothing and switches
        // to the placeholder. It dereferences mAdapter, which showData assigns only when it found
        // records.
        realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.where(RecevedCallsModel.class).findAll().clear();
                        recevedCallsModels.clear();
                        mAdapter.notifyDataSetChanged();
                        showData();
                    }
                });

    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Confirm!")
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        // Closes the instance opened in showData before the superclass teardown.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen; backToParent reuses it.
        finish();
    }

    public void backToParent(View view) {
        onBackPressed();
    }
}
