/*
 * A Parcelable with no fields: writeToParcel writes nothing and createFromParcel returns a new
 * empty object, so a round trip through a Parcel preserves only the type.
 */
package beldetia.mobile.callerid.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a place picker hands back to MainActivity under "places_result".
 */
public class PlacesResult implements Parcelable {

    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult();
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing in this parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
