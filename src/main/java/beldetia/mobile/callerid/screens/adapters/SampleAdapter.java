/*
 * Shows a RealmList of rejected calls as rows of three text views. Each bind reads the caller
 * name, number and date string from the model at that position. Positions double as item ids.
 */
package beldetia.mobile.callerid.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.RecevedCallsModel;

import io.realm.RealmList;

/**
 * Rows of the rejected calls: caller, number, and when.
 */
public class SampleAdapter extends BaseAdapter {
    private final Context mContext;
    private final RealmList<RecevedCallsModel> mCalls;

    public SampleAdapter(Context context, RealmList<RecevedCallsModel> calls) {
        mContext = context;
        mCalls = calls;
    }

    @Override
    public int getCount() {
        return mCalls.size();
    }

    @Override
    public Object getItem(int position) {
        return mCalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given. Otherwise it inflates row_received_call without
        // attaching it, since the ListView adds the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.row_received_call, parent, false);
        // Read from the RealmList on every bind, so a refresh shows the list's current contents.
        // The three findViewById lookups also run on every bind, because no view holder is kept.
        RecevedCallsModel call = mCalls.get(position);
        ((TextView) row.findViewById(R.id.callerNameTv)).setText(call.getCallerName());
        ((TextView) row.findViewById(R.id.callerNumberTv)).setText(call.getCallerPhoneNumber());
        ((TextView) row.findViewById(R.id.dateAndTimeTv)).setText(call.getDateAndTime());
        return row;
    }
}
