package transit.route.model;

/** A direction of a route: GO heads for its destination (goBack 1), BACK for its departure (goBack 2). */
public enum Direction {
    GO(1), BACK(2);

    private final int value;

    Direction(int value) {
        this.value = value;
    }

    /** The route's goBack number of this direction. */
    public int getValue() {
        return value;
    }

    public static Direction of(int goBack) {
        // Any value other than 2, 0 or 3 included, gives GO.
        return goBack == 2 ? BACK : GO;
    }
}
