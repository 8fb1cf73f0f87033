package beldetia.mobile.callerid.models;

/**
 * A whole Members/<tracking id> node: the member's details and last shared location.
 */
public class FriendDataModel {
    private UserDataModel details;
    private LiveLocationData location;

    public UserDataModel getDetails() {
        return details;
    }

    public LiveLocationData getLocation() {
        return location;
    }
}
