package tms.tw.publictransit.TaichungCityBus;

import busserver.BusServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** A second in-process stand-in server whose clock the test sets (Taipei time); the app is pointed at it until close. */
final class ClockedServer implements AutoCloseable {
    private static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");
    /**
     * One slot shared with SetClock, so at() moves the clock of the running server.
     */
    private final Instant[] now = new Instant[1];
    private final BusServer server;
    private final String previous;

    ClockedServer(String taipeiTime) throws IOException {
        // The address the app is pointed back at on close.
        previous = ServerRule.base();
        // Set before the server starts, so its clock never reads a null instant.
        at(taipeiTime);
        // Port 0 lets the system pick a free port.
        server = BusServer.start(0, new SetClock(now, TAIPEI));
        System.setProperty("busapp.server", "http://127.0.0.1:" + server.port());
    }

    /** Sets the server's clock to today's date at HH:mm Taipei time. */
    void at(String hhmm) {
        // Today's Taipei date, so e.g. "07:30" is 07:30 Taipei time whatever the host's zone.
        now[0] = LocalDateTime.now(TAIPEI).toLocalDate().atTime(java.time.LocalTime.parse(hhmm)).atZone(TAIPEI).toInstant();
    }

    /** GET on this server, for reading back what the app stored there. */
    String get(String pathAndQuery) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() {
        // Pointed back before stopping, so later requests go to the previous server.
        System.setProperty("busapp.server", previous);
        server.stop();
    }

    private static final class SetClock extends Clock {
        private final Instant[] now;
        private final ZoneId zone;

        SetClock(Instant[] now, ZoneId zone) { this.now = now; this.zone = zone; }
        @Override public ZoneId getZone() { return zone; }
        /**
         * Keeps the same shared slot, so later at() calls still reach the new clock.
         */
        @Override public Clock withZone(ZoneId z) { return new SetClock(now, z); }
        @Override public Instant instant() { return now[0]; }
    }
}
