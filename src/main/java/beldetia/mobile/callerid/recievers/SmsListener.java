package beldetia.mobile.callerid.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import beldetia.mobile.callerid.databases.DatabaseHandler;
import beldetia.mobile.callerid.models.LocationDataModel;

public class SmsListener extends BroadcastReceiver {
    String incomingMsg;
    String incomingPhoneNo;
    DatabaseHandler database;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        database = new DatabaseHandler(context);

        getMsgAndPhoneNo(intent);
        perFormAction();
    }

    private void perFormAction() {



        if (incomingMsg.contains("https://maps.google.com/maps?daddr=")) {
            saveLocationToDatabase();
        }
    }

    private void saveLocationToDatabase() {
        try {
            LocationDataModel locationDataModel = new LocationDataModel();
            locationDataModel.setNumber(incomingPhoneNo);
            String coordinates = incomingMsg.replace("Mobile location:\n https://maps.google.com/maps?daddr=", "");
            String[] latLong = coordinates.split(",");
            locationDataModel.setLatitude(latLong[0]);
            locationDataModel.setLongitude(latLong[1]);
            database.addNewLocationData(locationDataModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
