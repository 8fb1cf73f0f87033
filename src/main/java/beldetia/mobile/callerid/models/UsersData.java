/*
 * Plain holder of one profile-server record, handed to MyCallback.callbackusersdata. The name,
 * contact and country fields have getters and setters. The coordinate, operator and contact-flag
 * fields have setters only, so they can be filled here but not read back through this class.
 */
package beldetia.mobile.callerid.models;

/**
 * A profile as the profile server keeps it.
 */
public class UsersData {
    /**
     * id has a getter but no setter, so nothing in this class assigns it, and it stays null unless
     * it is filled from outside.
     */
    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String country_code;
    private String country_name;
    private String loc_info;
    /**
     * These coordinates are strings, unlike LocationProviderModel's doubles, so a caller holding
     * numbers must format them to text before calling the setter.
     */
    private String current_lat;
    private String current_long;
    private String simoperator_name;
    /**
     * A primitive, so it is false until setIscontact runs.
     */
    private boolean iscontact;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getLoc_info() {
        return loc_info;
    }

    public void setLoc_info(String loc_info) {
        this.loc_info = loc_info;
    }

    public void setCurrent_lat(String current_lat) {
        this.current_lat = current_lat;
    }

    public void setCurrent_long(String current_long) {
        this.current_long = current_long;
    }

    public void setSimoperator_name(String simoperator_name) {
        this.simoperator_name = simoperator_name;
    }

    public void setIscontact(boolean iscontact) {
        this.iscontact = iscontact;
    }
}
