/*
 * Plain holder of a sender's number and coordinates. All three are strings, and DatabaseHandler
 * writes them as they are into its text columns.
 */
package beldetia.mobile.callerid.models;

/**
 * A location that another phone sent by SMS.
 */
public class LocationDataModel {
    private String number;
    private String latitude;
    private String longitude;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
