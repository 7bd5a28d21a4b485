package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test stand-in for the platform's geocoding service (a network service that Robolectric cannot
 * reach; its own Geocoder shadow answers per instance, and the app makes a new Geocoder per
 * lookup). Reverse lookups answer the addresses a test put in ADDRESSES (a test clears it first;
 * Robolectric does not reset it); name lookups answer those whose first address line holds the part of
 * the name before its first comma. Registered for every test in robolectric.properties.
 */
@Implements(Geocoder.class)
public class GeocoderAnswers {
    static final List<Address> ADDRESSES = new ArrayList<>();

    /**
     * Empty, so the platform geocoder's own setup never runs.
     */
    @Implementation
    protected void __constructor__(Context context, Locale locale) {
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a copy capped at maxResults, so callers cannot change ADDRESSES. A cap of 0
        // gives an empty list.
        return new ArrayList<>(ADDRESSES.subList(0, Math.min(maxResults, ADDRESSES.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            // Only the text before the first comma is matched. A name with no comma is matched
            // whole, and an empty name matches every address.
            if (found.size() < maxResults && address.getAddressLine(0).contains(name.split(",")[0])) found.add(address);
        }
        return found;
    }
}
