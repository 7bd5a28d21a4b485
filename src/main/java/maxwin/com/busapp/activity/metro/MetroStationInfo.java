/*
 * Holds two value types: a metro place, which is a NearStation that also carries its name and its
 * route entries, and a Parcelable entry for one route and direction at a nearby bus stop. An entry
 * is written to a Parcel field by field and rebuilt by CREATOR through the constructor, so the
 * write order and the constructor's parameter order must agree.
 */
package maxwin.com.busapp.activity.metro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

import transit.route.model.Direction;

/** The metro stations and, for each, the bus routes that stop near it. */
public class MetroStationInfo {

    /** A metro station: a place whose nearby stops' estimates can be shown. */
    public static class MetroPlace extends NearStation {
        public final String name;
        public final ArrayList<MetroStationEntry> stations;

        public MetroPlace(int id, String name, double latitude, double longitude, ArrayList<MetroStationEntry> stations) {
            super(id, name, latitude, longitude);
            this.name = name;
            this.stations = stations;
        }
    }

    /** A route in one direction at a bus stop near the metro station. */
    public static class MetroStationEntry implements Parcelable {
        public final String routeName, destination;
        /**
         * The direction is kept as a raw int and turned into a Direction only when getDirection is
         * called.
         */
        private final int routeId, stationId, goBack;

        public MetroStationEntry(int routeId, String routeName, String destination, int stationId, int goBack) {
            this.routeId = routeId;
            this.routeName = routeName;
            this.destination = destination;
            this.stationId = stationId;
            this.goBack = goBack;
        }

        public int getRouteId() { return routeId; }

        /** The bus stop's id. */
        public int getStationId() { return stationId; }

        public Direction getDirection() { return Direction.of(goBack); }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order is routeId, routeName, destination, stationId, goBack.
            // createFromParcel reads in exactly this order and passes the values straight to the
            // constructor, so moving any line here or there would give the wrong values to the
            // fields.
            out.writeInt(routeId);
            out.writeString(routeName);
            out.writeString(destination);
            out.writeInt(stationId);
            out.writeInt(goBack);
        }

        /**
         * Parcelable types need this static CREATOR for the platform to rebuild them from a
         * Parcel.
         */
        public static final Creator<MetroStationEntry> CREATOR = new Creator<MetroStationEntry>() {
            @Override
            public MetroStationEntry createFromParcel(Parcel in) {
                return new MetroStationEntry(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt());
            }

            @Override
            public MetroStationEntry[] newArray(int size) { return new MetroStationEntry[size]; }
        };
    }
}
