package beldetia.mobile.callerid.interfaces;

import beldetia.mobile.callerid.models.LocationProviderModel;
import beldetia.mobile.callerid.models.UsersData;

/**
 * Answers of the profile server, delivered by CustomCallback on the main thread. type is false
 * when the server refused or could not be reached; message says why.
 */
public interface MyCallback {
    void callbacksavedata(Boolean type, String message);

    void callbackusersdata(UsersData usersDatas, Boolean type, String message);

    void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message);
}
