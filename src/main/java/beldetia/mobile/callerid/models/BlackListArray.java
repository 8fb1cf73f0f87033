package beldetia.mobile.callerid.models;

import java.util.ArrayList;

/**
 * The whole black list, stored as one JSON value.
 */
public class BlackListArray {
    public ArrayList<BlackList> blackLists = new ArrayList<>();

    public ArrayList<BlackList> getBlackLists() {
        return blackLists;
    }
}
