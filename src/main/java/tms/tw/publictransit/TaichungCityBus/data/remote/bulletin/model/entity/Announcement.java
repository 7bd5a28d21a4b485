package tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity;

import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.type.AnnouncementLevel;

/** A bulletin of the bus service: its level and its text. */
public class Announcement {
    private final AnnouncementLevel level;
    private final String content;

    /**
     * Both values are fixed at construction and have no setters.
     */
    public Announcement(AnnouncementLevel level, String content) {
        this.level = level;
        this.content = content;
    }

    public AnnouncementLevel getLevel() { return level; }

    public String getContent() { return content; }
}
