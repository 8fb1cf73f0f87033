package beldetia.mobile.callerid.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {

    /* Registered on the first broadcast only: from then on it hears every call state itself */
    private static PhoneCallStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        /* Register for events we are interested in receiving */
        if (listener == null) {
            listener = new PhoneCallStateListener(context);
            telephony.listen(listener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
