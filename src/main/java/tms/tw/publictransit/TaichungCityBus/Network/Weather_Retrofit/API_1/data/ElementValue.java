/*
 * Holds one value string together with its measures string; @Keep preserves the field names.
 */
package tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data;

import androidx.annotation.Keep;

@Keep
public class ElementValue {
    public String measures;
    public String value;
}
