package tms.tw.publictransit.TaichungCityBus.model.clog;

/** A bus information message: its key (read once), its text and the request it came from. */
public record ClogMessage(String key, String text, String source) {
}
