package beldetia.mobile.callerid.models;

/**
 * A row of the country picker: a letter heading, or a country with its calling code.
 */
public class CountryData {
    private final boolean header;
    private final String heading;
    private final String code;

    public CountryData(String heading, String code, boolean header) {
        this.heading = heading;
        this.code = code;
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeading() {
        return heading;
    }

    public String getCode() {
        return code;
    }
}
