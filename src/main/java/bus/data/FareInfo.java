package bus.data;

/** Fares of a trip between two stops of a route. */
public class FareInfo {
    /** The fares in NT$: cash, with an e-card and with the city's own e-card, each full and reduced. */
    public static class FareResult {
        /**
         * Nothing in this class sets these fields, so a FareResult made with its default
         * constructor reads 0 for every fare.
         */
        private int fullFare, reducedFare, eCardFullFare, eCardReducedFare, cityECardFullFare, cityECardReducedFare;

        public int getFullFare() { return fullFare; }

        public int getReducedFare() { return reducedFare; }

        public int getECardFullFare() { return eCardFullFare; }

        public int getECardReducedFare() { return eCardReducedFare; }

        public int getCityECardFullFare() { return cityECardFullFare; }

        public int getCityECardReducedFare() { return cityECardReducedFare; }
    }
}
