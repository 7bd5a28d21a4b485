package bus.estimate.model;

/** A city bus route's estimates as the home page's route list would show them (the home page shows none). */
public class CityBusEstimate {
}
