package maxwin.com.busapp.activity.routesearch.direction_maxwin;

/** The icon of a step's travel mode; MaxwinStep.travelModeImage shows none. */
public class TravelModeImage {
}
