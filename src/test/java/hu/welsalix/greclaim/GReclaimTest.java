/*
 * Runs the GReclaim plug-in end to end inside a Server rooted in a fresh temporary folder. Before
 * each test the server loads and enables the plug-in. Steve then joins with the claim and VIP rank
 * nodes, and Alex joins with only the claim node. Tests drive the server with console lines
 * through Server.run and match the lines each call printed. They also reach into plugin.database
 * to set or check a claim directly. Each test gets its own folder, so config.yml and database.db
 * start anew and no claim carries over.
 */
package hu.welsalix.greclaim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in as the stand-in server loads it from plugin.yml, driven by console lines. */
class GReclaimTest {
    @TempDir
    Path root;
    Server server;
    GReclaim plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(root.toFile());
        plugin = (GReclaim) server.start();
        // Steve holds greclaim.rank.vip, so he has rewards to claim; Alex holds no rank node and
        // is the player the tests expect to see BARRIER.
        server.run("join Steve greclaim.claim greclaim.rank.vip");
        server.run("join Alex greclaim.claim");
    }

    @AfterEach
    void stop() {
        // The first test stops the server itself as well, so stop runs twice for it.
        server.stop();
    }

    /** Whether one printed line holds every part. */
    private static boolean printed(List<String> lines, String... parts) {
        // True when at least one line contains all parts, in any order; parts spread over several
        // lines do not match. Example: "[to Steve]" with "/reclaim claim" matches the single line
        // "[to Steve] /reclaim claim | /reclaim reset <player|*>".
        return lines.stream().anyMatch(line -> Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    void startsFromPluginYmlAndClosesTheDatabaseOnStop() {
        assertTrue(Files.exists(root.resolve("plugins/GReclaim/config.yml")));
        assertTrue(Files.exists(root.resolve("plugins/GReclaim/database.db")));
        List<String> help = server.run("as Steve reclaim");
        assertTrue(printed(help, "[to Steve]", "/reclaim claim", "/reclaim reset <player|*>"));
        // The first check only needs the parts somewhere in one line; this one pins the exact text
        // and order of the help line.
        assertTrue(printed(help, "[to Steve] /reclaim claim | /reclaim reset <player|*>"));
        server.stop();
        // After stop the connection is closed, so any query throws SQLException.
        assertThrows(SQLException.class, () -> plugin.database.hasPlayerData("Steve"));
    }

    @Test
    void menuShowsTheItemOfEachState() throws SQLException {
        List<String> menu = server.run("as Steve reclaim CLAIM");
        // The hex colour appears in the §x§F§F§A§A§0§0 form that ChatUtil.colorizeHex gives for
        // &#FFAA00.
        assertTrue(printed(menu, "Steve sees the menu \"§x§F§F§A§A§0§0Rank rewards\" (27 slots)"));
        assertTrue(printed(menu, "slot 13: CHEST \"§aClaim your rewards\" [§7Click to claim"));
        // The other 26 of the 27 slots hold the filler pane; only slot 13 holds the state item.
        assertEquals(26, menu.stream().filter(line -> line.contains(": BLACK_STAINED_GLASS_PANE")).count());
        assertTrue(printed(menu, "Steve hears UI_TOAST_IN"));

        // Marking the claim straight in the database turns Steve's item into ENDER_CHEST and his
        // click into the refusal sound.
        plugin.database.setPlayerClaimed("Steve", true);
        assertTrue(printed(server.run("as Steve reclaim claim"), "slot 13: ENDER_CHEST"));
        assertTrue(printed(server.run("click Steve 13"), "Steve hears ENTITY_VILLAGER_NO"));
        assertTrue(printed(server.run("as Alex reclaim claim"), "slot 13: BARRIER"));
        assertTrue(printed(server.run("click Alex 13"), "Alex hears BLOCK_ANVIL_LAND"));
    }

    @Test
    void clickOnTheAvailableItemGivesTheHeldRewards() throws SQLException {
        server.run("as Steve reclaim claim");
        // A click on a filler pane is cancelled too, but prints nothing else.
        assertTrue(printed(server.run("click Steve 0"), "click cancelled"));
        List<String> claim = server.run("click Steve 13");
        assertTrue(printed(claim, "[broadcast] §x§F§F§A§A§0§0Steve §7claimed the §aVIP §7rewards!"));
        // No plug-in owns give, so the server prints it as a line the console runs.
        assertTrue(printed(claim, "[console runs] give Steve diamond 5"));
        // Any line naming emerald fails the test; only the diamond reward is expected for this
        // player.
        assertFalse(printed(claim, "emerald"));
        assertTrue(printed(claim, "Steve hears ENTITY_PLAYER_LEVELUP"));
        assertTrue(printed(claim, "Steve's menu closed"));
        assertTrue(printed(claim, "click cancelled"));
        assertTrue(plugin.database.hasPlayerClaimed("Steve"));
    }

    @Test
    void resetClearsClaims() throws SQLException {
        plugin.database.setPlayerClaimed("Steve", true);
        assertTrue(printed(server.run("reclaim reset Steve"), "Steve can claim again"));
        assertFalse(plugin.database.hasPlayerClaimed("Steve"));
        assertTrue(printed(server.run("reclaim reset Steve"), "Steve has not claimed yet"));
        // A name with no row is reported, and no row is added for it, as hasPlayerData confirms.
        assertTrue(printed(server.run("reclaim reset Nobody"), "Nobody has no stored claim"));
        assertFalse(plugin.database.hasPlayerData("Nobody"));

        plugin.database.setPlayerClaimed("Steve", true);
        plugin.database.setPlayerClaimed("Alex", true);
        // The * target resets every stored player at once.
        assertTrue(printed(server.run("reclaim reset *"), "Every player can claim again"));
        assertFalse(plugin.database.hasPlayerClaimed("Steve") || plugin.database.hasPlayerClaimed("Alex"));
        plugin.database.closeConnection();
        // With the connection closed, the SQLException reaches the sender as the plug-in's
        // database error message.
        assertTrue(printed(server.run("reclaim reset *"), "A database error occurred"));
    }

    @Test
    void refusesWithoutPermissionOrPlayer() {
        // Bob joins holding no nodes at all.
        server.run("join Bob");
        assertTrue(printed(server.run("as Bob reclaim claim"), "[to Bob]", "You have no permission"));
        // Steve holds greclaim.claim and a rank node, but none that allows reset.
        assertTrue(printed(server.run("as Steve reclaim reset Alex"), "[to Steve]", "You have no permission"));
        // A line without "as" runs as the console, which holds every node but is no player.
        assertTrue(printed(server.run("reclaim claim"), "[to console] This command is only available for players!"));
        // Reset with no target makes the console get the usage text.
        assertTrue(printed(server.run("reclaim reset"), "[to console]", "/reclaim reset <player|*>"));
    }
}
