package beldetia.mobile.callerid.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.utils.Utils;

public class IncomingSmsBroadCastReceiver extends BroadcastReceiver {


    String incomingMsg;
    String incomingPhoneNo;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        getMsgAndPhoneNo(intent);
        perFormAction();
    }

    private void perFormAction() {

        if (AppPreferences.getGetPhoneLocationModel(context) != null &&
                AppPreferences.getGetPhoneLocationModel(context).getEnabled()
                && AppPreferences.getGetPhoneLocationModel(context).getCommand()
                .equalsIgnoreCase(incomingMsg)) {

            performGetLocationAction();

        }


    }

    private void performGetLocationAction() {

        Utils.sendSMS(incomingPhoneNo, Utils.getLocationSMSDetails(context));

    }

    private void getMsgAndPhoneNo(Intent intent) {

        Bundle bundle = intent.getExtras();
        SmsMessage message;

        Object[] pdus = (Object[]) bundle.get("pdus");
        message = SmsMessage.createFromPdu((byte[]) pdus[0]);

        incomingPhoneNo = message.getDisplayOriginatingAddress();

        incomingMsg = message.getDisplayMessageBody();
        // A long message comes as several parts; the rest of its text is in the later ones.
        for (int i = 1; i < pdus.length; i++) {
            incomingMsg += SmsMessage.createFromPdu((byte[]) pdus[i]).getDisplayMessageBody();
        }
    }
}
