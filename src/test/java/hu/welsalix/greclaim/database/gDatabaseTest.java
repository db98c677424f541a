/*
 * Checks gDatabase against SQLite in a temporary folder. When GRECLAIM_DB_HOST is set, it also
 * checks against the MySQL server that the GRECLAIM_DB_* variables name. Each run writes a claim
 * for a fresh player, checks that it reads back as a single row, reconnects through
 * updateConnectionData and then closes the connection.
 */
package hu.welsalix.greclaim.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** MySQL runs when the GRECLAIM_DB_* settings name a server, as .ci/run gives them (its user requires TLS). */
class gDatabaseTest {
    @ParameterizedTest
    @ValueSource(strings = {"sqlite", "mysql"})
    void storesOneClaimRowPerPlayer(String type, @TempDir Path dir) throws SQLException {
        Map<String, String> env = System.getenv();
        // Without GRECLAIM_DB_HOST the mysql run is skipped rather than failed; sqlite always
        // runs.
        assumeTrue(type.equals("sqlite") || env.containsKey("GRECLAIM_DB_HOST"), "no MySQL settings given");
        String path = dir.resolve("test.db").toString();
        String host = env.get("GRECLAIM_DB_HOST");
        // Port falls back to 3306 when GRECLAIM_DB_PORT is unset; a non-numeric value throws
        // NumberFormatException.
        int port = Integer.parseInt(env.getOrDefault("GRECLAIM_DB_PORT", "3306"));
        String name = env.get("GRECLAIM_DB_NAME");
        String user = env.get("GRECLAIM_DB_USER");
        String password = env.get("GRECLAIM_DB_PASSWORD");
        gDatabase database = new gDatabase(path, type, host, port, name, user, password);
        // The nanoTime suffix keeps the name new on a MySQL database, whose rows outlast the run.
        String player = "Steve" + System.nanoTime();

        assertFalse(database.hasPlayerClaimed(player));
        assertFalse(database.hasPlayerData(player));
        // Writing false and then true for one player must leave one row, as the frequency checks
        // of 1 below require.
        database.setPlayerClaimed(player, false);
        database.setPlayerClaimed(player, true);
        assertTrue(database.hasPlayerClaimed(player));
        assertTrue(database.hasPlayerData(player));
        assertEquals(1, Collections.frequency(database.getAllPlayers(), player));
        assertEquals(1, Collections.frequency(database.getAllPlayerNames(), player));
        assertEquals(type, database.getDatabaseType());

        // For sqlite the file path goes in the host place, so the same file is reopened and the
        // claim must still read true.
        gDatabase.updateConnectionData(type, type.equals("sqlite") ? path : host, port, name, user, password);
        assertTrue(database.hasPlayerClaimed(player));
        database.closeConnection();
        assertThrows(SQLException.class, () -> database.hasPlayerData(player));
    }
}
