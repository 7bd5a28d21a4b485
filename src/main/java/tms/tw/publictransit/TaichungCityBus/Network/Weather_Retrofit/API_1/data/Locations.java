/*
 * Wraps a list of mLocation entries; Records holds a list of these.
 */
package tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Locations {
    public List<mLocation> location;
}
