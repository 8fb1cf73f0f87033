/*
 * Plain holder for the user's email, name and thumbnail. AppPreferences stores it with Gson as
 * JSON under USER, so the field names are the JSON keys.
 */
package beldetia.mobile.callerid.models;

/**
 * The signed-in live-location user, stored under Members/<tracking id>/details.
 */
public class UserDataModel {
    private String email;
    private String name;
    private String thumbnail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
