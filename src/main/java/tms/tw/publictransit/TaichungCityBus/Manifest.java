/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package tms.tw.publictransit.TaichungCityBus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tms.tw.publictransit.TaichungCityBus.permission.C2D_MESSAGE";
    }
}
