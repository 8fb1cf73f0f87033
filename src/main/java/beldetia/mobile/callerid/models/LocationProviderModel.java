package beldetia.mobile.callerid.models;

/**
 * Where the profile server last saw a number, and who has it.
 */
public class LocationProviderModel {
    private String name;
    private String location;
    private String provider;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
