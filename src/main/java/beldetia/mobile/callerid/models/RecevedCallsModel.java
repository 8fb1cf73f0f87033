/*
 * Realm-persisted record of a rejected call, which SampleAdapter reads to fill its rows. Both
 * times are kept as strings. timeInMills can only be set, and dateAndTime is the one the list
 * shows.
 */
package beldetia.mobile.callerid.models;

import io.realm.RealmObject;

/**
 * A rejected call from the black list, kept in Realm.
 */
public class RecevedCallsModel extends RealmObject {
    private String callerName;
    private String callerPhoneNumber;
    private String timeInMills;
    /**
     * SampleAdapter shows this text unchanged, so whatever format the writer chooses is what the
     * user sees.
     */
    private String dateAndTime;

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getCallerPhoneNumber() {
        return callerPhoneNumber;
    }

    public void setCallerPhoneNumber(String callerPhoneNumber) {
        this.callerPhoneNumber = callerPhoneNumber;
    }

    public void setTimeInMills(String timeInMills) {
        this.timeInMills = timeInMills;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }
}
