package beldetia.mobile.callerid.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        /* Register for events we are interested in receiving */
        telephony.listen(new PhoneCallStateListener(context),
                PhoneStateListener.LISTEN_CALL_STATE);
    }
}
