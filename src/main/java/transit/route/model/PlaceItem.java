package transit.route.model;

/** A named place of a route: a stop, as the station lists show it. */
public interface PlaceItem {
    /**
     * The text a station list shows for this place.
     */
    String getName();
}
