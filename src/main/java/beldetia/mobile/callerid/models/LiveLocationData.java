package beldetia.mobile.callerid.models;

/**
 * A shared position, stored under Members/<tracking id>/location.
 */
public class LiveLocationData {
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
