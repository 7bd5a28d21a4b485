/*
 * Stand-in for the bus-information server's hot-spot database, the file Topattraction.SQLite that
 * the app downloads into <external storage>/<PathName>/sql: an SQLite file written with the
 * sqlite-jdbc driver (a test-scope dependency), table Topattraction(top_id, top_Name, top_Name_En,
 * Address, Address_en, lon, lat, px, py) with one row per LandMark point of Data.
 */
package busserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

final class Topattraction {
    private Topattraction() {}

    /** The bytes of a fresh database file built from the landmarks of d. */
    static byte[] build(Data d) throws IOException {
        Path file = Files.createTempFile("Topattraction", ".SQLite");
        try {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
                try (Statement s = c.createStatement()) {
                    s.executeUpdate("CREATE TABLE Topattraction(top_id TEXT, top_Name TEXT, top_Name_En TEXT, Address TEXT,"
                            + " Address_en TEXT, lon TEXT, lat TEXT, px TEXT, py TEXT)");
                }
                try (PreparedStatement insert = c.prepareStatement("INSERT INTO Topattraction VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                    for (Data.Point p : d.points) {
                        if (!p.type.equals("LandMark")) continue;
                        double[] xy = Data.twd97(p.lon, p.lat);
                        String[] row = {p.id, p.zh, p.en, p.addrZh, p.addrEn, Data.fmt(p.lon), Data.fmt(p.lat),
                                String.format(Locale.ROOT, "%.1f", xy[0]), String.format(Locale.ROOT, "%.1f", xy[1])};
                        for (int i = 0; i < row.length; i++) insert.setString(i + 1, row[i]);
                        insert.executeUpdate();
                    }
                }
            } catch (SQLException e) {
                throw new IOException(e);
            }
            return Files.readAllBytes(file);
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
