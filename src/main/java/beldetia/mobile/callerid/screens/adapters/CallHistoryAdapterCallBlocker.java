/*
 * Shows BlackList entries as checkbox rows and keeps each row's tick in a boolean array indexed by
 * position. getView rebinds a recycled checkbox and attaches a TickListener that writes into that
 * array. getCheckedNumbers walks the array to collect the ticked entries in list order.
 */
package beldetia.mobile.callerid.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.models.BlackList;

import java.util.ArrayList;

/**
 * The call log as a list of ticks; getCheckedNumbers gives the ticked rows.
 */
public class CallHistoryAdapterCallBlocker extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<BlackList> mCallLogs;
    /**
     * Sized from callLogs at construction, so the list must keep that size while the adapter uses
     * it. Every tick starts false.
     */
    private final boolean[] mChecked;

    public CallHistoryAdapterCallBlocker(Context context, ArrayList<BlackList> callLogs) {
        mContext = context;
        mCallLogs = callLogs;
        mChecked = new boolean[callLogs.size()];
    }

    public ArrayList<BlackList> getCheckedNumbers() {
        ArrayList<BlackList> checked = new ArrayList<>();
        // Walks the array in index order, so the result keeps the list's order. With nothing
        // ticked it returns an empty list, not null.
        for (int i = 0; i < mChecked.length; i++) {
            if (mChecked[i]) {
                checked.add(mCallLogs.get(i));
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        return mCallLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mCallLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given. The root of row_call_log must be a CheckBox, or this cast
        // throws.
        CheckBox numberCb = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.row_call_log, parent, false));
        // Cleared first so that restoring a recycled row's tick with setChecked does not fire the
        // previous row's listener and overwrite that row's slot.
        numberCb.setOnCheckedChangeListener(null);
        numberCb.setText(mCallLogs.get(position).contactNo);
        numberCb.setChecked(mChecked[position]);
        // A new listener on each bind captures this row's position. Ticking row 3, for example,
        // sets mChecked[3].
        numberCb.setOnCheckedChangeListener(new TickListener(position));
        return numberCb;
    }

    class TickListener implements CompoundButton.OnCheckedChangeListener {
        private final int position;

        TickListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mChecked[position] = isChecked;
        }
    }
}
