package tms.tw.publictransit.TaichungCityBus;

/** Attribute sets read by the app's own views, in the form of R.styleable (sorted attribute ids). */
public final class Styleables {
    private Styleables() {
    }

    /** MaxHeightScrollView: index 0 its maxHeight (a dimension). */
    public static final int[] MaxHeightScrollView = {R.attr.maxHeight};
}
