/*
 * A single enum constant holds whichever dialog is on screen. Every show method calls
 * dismissDialog first, so opening a loader or a list closes the dialog that was showing before.
 * The list dialogs build a plain ListView of strings and hand the caller's click listener straight
 * to it, so the listener receives positions into the rows built here.
 */
package beldetia.mobile.callerid.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import beldetia.mobile.callerid.models.CountryData;
import beldetia.mobile.callerid.models.FriendDataModel;
import beldetia.mobile.callerid.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's loader, toasts and pick-from-a-list dialogs. One dialog shows at a time, and
 * dismissDialog closes it.
 */
public enum Dialogs {
    INSTANCE;

    /**
     * Null when nothing is showing; dismissDialog resets it even when the dialog had already
     * closed.
     */
    private Dialog mDialog;

    public void showLoader(Context context) {
        dismissDialog();
        // Indeterminate spinner with no title; it stays up until dismissDialog is called.
        mDialog = ProgressDialog.show(context, null, "Please wait...", true);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the saved friends by name; the listener gets the chosen friend's position in that list.
     */
    public void showTrackFriendDialogDialog(Context context, AdapterView.OnItemClickListener listener) {
        List<String> names = new ArrayList<>();
        ArrayList<FriendDataModel> friends = AppPreferences.getFriendsList(context);
        // A null friends list gives an empty dialog rather than an error.
        if (friends != null) {
            for (FriendDataModel friend : friends) {
                names.add(friend.getDetails().getName());
            }
        }
        showList(context, "Track a friend", names, listener);
    }

    /**
     * Lists Utils.getCountryData() in its own order, so positions index that list.
     */
    public void showCountrySelectionDialog(Context context, AdapterView.OnItemClickListener listener) {
        List<String> rows = new ArrayList<>();
        for (CountryData country : Utils.getCountryData()) {
            // Heading rows show only their letter; other rows show the name and then the code,
            // which already carries its plus sign, as in Austria (+43). Heading rows still take a
            // position, so listeners must check for them.
            rows.add(country.isHeader() ? country.getHeading() : country.getHeading() + " (" + country.getCode() + ")");
        }
        showList(context, "Select your country", rows, listener);
    }

    private void showList(Context context, String title, List<String> rows, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        // Tapping a row does not close the dialog; the listener has to call dismissDialog itself.
        listView.setOnItemClickListener(listener);
        dismissDialog();
        mDialog = new AlertDialog.Builder(context).setTitle(title).setView(listView).show();
    }
}
