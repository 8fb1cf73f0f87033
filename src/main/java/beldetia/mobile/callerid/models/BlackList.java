package beldetia.mobile.callerid.models;

/**
 * One black-listed number, as stored in AppPreferences.
 */
public class BlackList {
    public String contactNo;
}
