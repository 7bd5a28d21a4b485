/*
 * Builds one list row per station of a route in the configured direction and marks the station
 * closest to the device's location. buildModels first finds the nearest station within 500 meters
 * of currentLocation and stores its index for getNearestStationPosition. It then emits a
 * RouteEstimateEpoxyModel_ for each station with its flags, estimate and click listener.
 * setCurrentLocation only swaps the reference point, and the new location takes effect at the next
 * model build. getSubRouteStation reads the Route last handed to the controller, so setData must
 * have run first.
 */
package maxwin.com.busapp.activity.routeestimate.epoxy;

import android.location.Location;

import com.airbnb.epoxy.TypedEpoxyController;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import tms.tw.publictransit.TaichungCityBus.model.data.BusEstimate;
import tms.tw.publictransit.TaichungCityBus.model.data.GeoPoint;
import tms.tw.publictransit.TaichungCityBus.model.data.Route;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteStation;
import transit.route.model.Direction;

public class RouteEstimateEpoxyController extends TypedEpoxyController<Route> {

  /**
   * Chooses which of the route's station lists is shown and sliced; it is fixed for the
   * controller's lifetime.
   */
  private final Direction direction;
  private final RouteEstimateEpoxyModel.EstimateItemClickListener onEstimateItemClickListener;
  private Location currentLocation;
  private int nearestStationPosition = -1;

  public RouteEstimateEpoxyController(Direction direction,
                                      RouteEstimateEpoxyModel.EstimateItemClickListener onEstimateItemClickListener) {
    this.direction = direction;
    this.onEstimateItemClickListener = onEstimateItemClickListener;
    // Until setCurrentLocation is called, distances are measured from latitude 0, longitude 0.
    currentLocation = new Location("");
    currentLocation.setLatitude(0);
    currentLocation.setLongitude(0);
  }

  private Float distanceToStation(RouteStation station) {
    return distanceToCurrentStation(station.getStop());
  }

  /**
   * A station with no stop coordinates gets Float.MAX_VALUE, so the 500-meter filter below always
   * drops it.
   */
  private float distanceToCurrentStation(GeoPoint position) {
    return position == null ?
        Float.MAX_VALUE :
        distanceTo(position.getLatitude(), position.getLongitude());
  }

  private float distanceTo(double latitude, double longitude) {
    Location stationLocation = new Location("");
    stationLocation.setLatitude(latitude);
    stationLocation.setLongitude(longitude);
    // Location.distanceTo returns meters, which is the unit the 500F threshold relies on.
    return currentLocation.distanceTo(stationLocation);
  }

  private RouteStation getNearestBueRouteStation(List<RouteStation> stations) {
    // Stations become map keys, and if two are equal the merge keeps the first distance. The
    // result is null when no station is under 500 meters.
    return stations.parallelStream()
        .collect(Collectors.toMap(station -> station, RouteEstimateEpoxyController.this::distanceToStation, (first, second) -> first))
        .entrySet().stream()
        // only stations within 500 meters count as near
        .filter(entry -> entry.getValue() < 500F)
        .min((first, second) -> (int) (first.getValue() - second.getValue()))
        .map(Map.Entry::getKey)
        .orElse(null);
  }

  @Override
  protected void buildModels(Route route) {
    List<RouteStation> routeStations = route.getStations(direction);
    RouteStation nearestBueRouteStation = getNearestBueRouteStation(routeStations);
    // When no station qualifies, indexOf(null) gives -1 as long as the list holds no null entry,
    // and getNearestStationPosition then reports -1.
    nearestStationPosition = routeStations.indexOf(nearestBueRouteStation);
    // build data models
    final Set<String> seenBusArrivalStatusText = new HashSet<>();
    int position = 0;
    for (RouteStation routeStation : routeStations) {
      Optional<BusEstimate.BusArrival> busArrival = routeStation.getEstimate().getArrivals().stream()
          .findFirst();
      RouteEstimateEpoxyModel_ epoxyModel =
          new RouteEstimateEpoxyModel_();
      // The station id becomes the Epoxy model id, so ids must differ within one direction's list.
      epoxyModel
          .listener(onEstimateItemClickListener)
          .station(routeStation)
          .id(routeStation.getId())
          .position(position++) // add page item position
          .busMode(busArrival.isPresent() && seenBusArrivalStatusText.add(busArrival.get().busId))
          .favorite(routeStation.isFavorite())
          .nearStop(routeStation == nearestBueRouteStation)
          .iBike1Available(routeStation.hasIBike1())
          .iBike2Available(routeStation.hasIBike2())
          .mrtAvailable(routeStation.hasMrt())
          .hsrAvailable(routeStation.hasHsr())
          .notification(routeStation.hasNotification())
          .alarm(routeStation.hasAlarm())
          .stop(routeStation.getStop())
          .estimate(routeStation.getEstimate());
      add(epoxyModel);
    }
  }

  /**
   * Returns -1 before the first build, or when no station lay within 500 meters.
   */
  public int getNearestStationPosition() {
    return nearestStationPosition;
  }

  /**
   * Example: with 5 stations, lastIndex 2 returns stations 2 to 4, and lastIndex 5 returns an
   * empty subList. A lastIndex of 6 or a negative value returns an empty list. The subList is a
   * view backed by the route's list.
   */
  public List<RouteStation> getSubRouteStation(int lastIndex) {
    if (lastIndex < 0) {
      return Collections.emptyList();
    }
    List<RouteStation> routeStations = getCurrentData().getStations(direction);
    int size = routeStations.size();
    return lastIndex > size ? Collections.emptyList() : routeStations.subList(lastIndex, size);
  }

  public void setCurrentLocation(Location currentLocation) {
    this.currentLocation = currentLocation;
  }
}
