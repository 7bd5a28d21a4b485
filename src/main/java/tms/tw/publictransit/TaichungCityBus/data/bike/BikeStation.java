/*
 * Holds one public-bike station's snapshot in immutable fields that are set once in the
 * constructor and read through getters. Nothing here checks or changes the values.
 */
package tms.tw.publictransit.TaichungCityBus.data.bike;

import android.location.Location;

import java.util.Date;

/** A public-bike station: its name and place, the bikes to rent and the free docks to return to. */
public class BikeStation {
    private final String name;
    /**
     * Rent counts bikes ready to take and return counts free docks. Both are stored as given, with
     * no bounds checked.
     */
    private final int availableRentBikes, availableReturnBikes;
    /**
     * The Date is kept as passed, not copied, so the caller's later changes to it show here.
     */
    private final Date updateTime;
    private final Location location;

    public BikeStation(String name, int availableRentBikes, int availableReturnBikes, Date updateTime, Location location) {
        this.name = name;
        this.availableRentBikes = availableRentBikes;
        this.availableReturnBikes = availableReturnBikes;
        this.updateTime = updateTime;
        this.location = location;
    }

    public String getName() { return name; }

    public int getAvailableRentBikes() { return availableRentBikes; }

    public int getAvailableReturnBikes() { return availableReturnBikes; }

    public Date getUpdateTime() { return updateTime; }

    public Location getLocation() { return location; }
}
