package tms.tw.publictransit.TaichungCityBus.model.settings;

/** The text sizes a user can choose in the settings. */
public enum FontSize {
    /**
     * Listed from the smallest text size to the largest.
     */
    Default,
    Large,
    ExtraLarge
}
