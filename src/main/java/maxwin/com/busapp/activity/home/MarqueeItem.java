package maxwin.com.busapp.activity.home;

/** One message of the home page's marquee. */
public class MarqueeItem {
    /**
     * The id travels with the text, but the marquee shows only the content.
     */
    final String id, content;

    public MarqueeItem(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
