package tms.tw.publictransit.TaichungCityBus.util;

/** Writes an arrival estimate into a text view, as the lists of the newer screens show it. */
public class ArrivalEstimateFormatter {

    // home page

    // favourite stops

    // stations and metro
}
