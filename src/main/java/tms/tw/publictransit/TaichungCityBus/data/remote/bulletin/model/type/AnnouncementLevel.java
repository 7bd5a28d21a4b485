package tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.type;

/** How pressing a bulletin is: latest news, important, or an emergency. */
public enum AnnouncementLevel {
    /**
     * Declared from least to most pressing, in the order the class comment lists them.
     */
    UPTODATE, IMPORTANT, URGENT
}
