/*
 * A place with an optional numeric id, a name and coordinates that can be passed between Android
 * components as a Parcelable, where writeToParcel and CREATOR must keep the same field order.
 */
package tms.tw.publictransit.TaichungCityBus.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A named place (a landmark or a station) whose nearby stops' estimates can be shown. */
public class NearStation implements Parcelable {
    /**
     * Null where the landmark search got an id that is not all digits.
     */
    private final Integer id;
    private final String name;
    private final double latitude, longitude;

    public NearStation(Integer id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Integer getId() { return id; }

    public String getName() { return name; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    @Override
    public String toString() { return name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue rather than writeInt, so a null id survives the round trip.
        out.writeValue(id);
        out.writeString(name);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<NearStation> CREATOR = new Creator<NearStation>() {
        @Override
        public NearStation createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the values are read back in the order
            // writeToParcel wrote them: id, name, latitude, longitude.
            return new NearStation((Integer) in.readValue(Integer.class.getClassLoader()), in.readString(), in.readDouble(), in.readDouble());
        }

        @Override
        public NearStation[] newArray(int size) { return new NearStation[size]; }
    };
}
