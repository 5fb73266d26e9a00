/*
 * Drives the mod end to end through the console host: each test types lines such as joins,
 * attribute edits and player commands, then checks the printed answers and the base of the
 * waypoint transmit range. A fresh host is built before each test on a temporary world folder.
 * Calling start() again within a test builds another host on the same folder, which acts as a
 * server restart. One test writes the preferences file into that folder itself before restarting,
 * to test loading.
 */
package dev.landavik.dontlocateme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import console.ServerConsole;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test types lines into the console host, which loads the mod as the loader does. */
class DontLocateMeTest {
    /**
     * The answer every gated subcommand gives once the locatorBar game rule is false, whatever its
     * target.
     */
    private static final String BAR_DISABLED = "The player locator bar is disabled globally on this server.";

    @TempDir
    Path world;

    /**
     * Collects every line the host prints; say empties it before each typed line.
     */
    private final List<String> out = new ArrayList<>();
    private ServerConsole console;

    @BeforeEach
    void start() throws Exception {
        // Every host built here shares the one world folder, so preferences saved by an earlier
        // host are read by the next.
        console = new ServerConsole(world, out::add);
    }

    /** Runs the lines and returns what the last one printed. */
    private String say(String... lines) {
        for (String line : lines) {
            // Clearing per line drops the output of earlier lines, so say("join Alex", "attribute
            // Alex 128", "Alex: dontlocate hide") returns only the hide answer.
            out.clear();
            console.run(line);
        }
        return String.join("\n", out);
    }

    private double range(String name) {
        String line = say("attribute " + name);
        // The host prints "[Server] Alex waypoint transmit range: 128.0", so the text after the
        // last space parses to 128.0.
        return Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1));
    }

    private static String uuid(String name) {
        // The same offline UUID the host gives joined players, so a test can name a player by
        // UUID.
        return ServerConsole.offlineUuid(name).toString();
    }

    @Test
    void theManifestEntrypointRegistersTheCommand() {
        // Typed without a player prefix, the line runs as the console, hence the [Server] tag.
        assertEquals("[Server] Usage: /dontlocate <show|hide|status> [player]", say("dontlocate"));
    }

    @Test
    void selfHideAndShowRestoreTheRangeAndAnswerAlready() {
        assertEquals("[Alex] You are now hidden from the player locator bar.", say("join Alex", "attribute Alex 128", "Alex: dontlocate hide"));
        assertEquals(0.0, range("Alex"));
        // A second hide must keep the stored 128, not take the zeroed base.
        assertEquals("[Alex] You are already hidden from the player locator bar.", say("Alex: dontlocate hide"));
        assertEquals("[Alex] You are currently hidden from the player locator bar.", say("Alex: dontlocate status"));
        assertEquals("[Alex] You are now visible on the player locator bar.", say("Alex: dontlocate show"));
        assertEquals(128.0, range("Alex"));
        assertEquals("[Alex] You are already visible on the player locator bar.", say("Alex: dontlocate show"));
    }

    @Test
    void gameMasterTargetsOfflinePlayersByNameOrUuid() {
        // Wendy has never joined and is known only from the whitelist, yet she can be hidden.
        assertEquals("[Admin] Wendy is now hidden from the player locator bar.",
            say("op Admin", "join Admin", "whitelist Wendy", "Admin: dontlocate hide Wendy"));
        assertEquals("[Admin] Wendy is already hidden from the player locator bar.", say("Admin: dontlocate hide " + uuid("Wendy")));
        assertEquals("[Admin] Wendy is currently hidden from the player locator bar.", say("Admin: dontlocate status " + uuid("Wendy")));
        say("join Wendy");
        // The hide set while Wendy was offline already applies on her first join.
        assertEquals(0.0, range("Wendy"));

        // Carl is hidden while online with a range of 128 and then leaves, so the show below runs
        // while he is offline; the 128 comes back only when he rejoins.
        say("join Carl", "attribute Carl 128", "Admin: dontlocate hide Carl", "leave Carl");
        assertEquals("[Admin] Carl is now visible on the player locator bar.", say("Admin: dontlocate show Carl"));
        say("join Carl");
        assertEquals(128.0, range("Carl"));

        assertEquals("[Admin] Could not find a known player with that name or UUID.", say("Admin: dontlocate hide Nobody"));
    }

    @Test
    void suggestionsMergeEveryKnownNameOnceForGameMastersOnly() {
        // Admin is in both the whitelist and the ops and is online, Wendy is only whitelisted,
        // Carl is known from his saved preference and Zed is online. The expected list names each
        // once, in sorted order.
        say("op Admin", "whitelist Wendy", "whitelist Admin", "join Carl", "Carl: dontlocate hide", "leave Carl", "join Zed", "join Admin");
        assertEquals("Admin Carl Wendy Zed", say("suggest Admin dontlocate hide "));
        // A lowercase prefix still matches Wendy.
        assertEquals("Wendy", say("suggest Admin dontlocate hide w"));
        // Zed is no operator and gets no names at all.
        assertEquals("", say("suggest Zed dontlocate hide "));
    }

    @Test
    void hiddenPlayerStaysHiddenAfterRespawnAndLevelChange() {
        say("join Alex", "Alex: dontlocate hide", "respawn Alex");
        assertEquals(0.0, range("Alex"));
        // Even a base raised to 500 reads 0 again after the level change.
        say("attribute Alex 500", "dimension Alex");
        assertEquals(0.0, range("Alex"));
    }

    @Test
    void preferencesAreKeptWithTheWorld() throws Exception {
        say("join Alex", "attribute Alex 128", "Alex: dontlocate hide", "stop");
        start();
        assertEquals("[Alex] You are currently hidden from the player locator bar.", say("join Alex", "Alex: dontlocate status"));
        assertEquals(0.0, range("Alex"));
        say("Alex: dontlocate show");
        assertEquals(128.0, range("Alex"));
    }

    @Test
    void loadSkipsKeysThatAreNoUuidAndShowRejectsAnUnusableRange() throws Exception {
        // -5 is an unusable restore range, so the show below falls back to 60,000,000.
        String entry = "{\"hidden\": true, \"restoreTransmitRange\": -5, \"pendingRestore\": false, \"lastKnownName\": \"%s\"}";
        Path file = world.resolve("data/dontlocateme/preferences.json");
        Files.createDirectories(file.getParent());
        // The key that is not a UUID is skipped on load, so Ghost stays unknown.
        Files.writeString(file, "{\"preferences\": {\"not-a-uuid\": " + entry.formatted("Ghost")
            + ", \"" + uuid("Alex") + "\": " + entry.formatted("Alex") + "}}");
        start();

        assertEquals("[Admin] Could not find a known player with that name or UUID.", say("op Admin", "join Admin", "Admin: dontlocate status Ghost"));
        assertEquals("[Alex] You are now visible on the player locator bar.", say("join Alex", "Alex: dontlocate show"));
        assertEquals(60_000_000.0, range("Alex"));
    }

    @Test
    void showRepairsAVisiblePlayerWithAZeroBase() {
        assertEquals("[Bob] You are now visible on the player locator bar.", say("join Bob", "attribute Bob 0", "Bob: dontlocate show"));
        assertEquals(60_000_000.0, range("Bob"));
    }

    @Test
    void gatesAnswerWithTheirOwnMessage() {
        assertEquals("[Server] This command can only be used by a player.", say("dontlocate hide"));
        // Bob has no operator rights, so the denied node refuses him. Admin below is an operator
        // and is still let through with the same node denied.
        assertEquals("[Bob] You do not have permission to use this command.", say("join Bob", "deny Bob dontlocateme:use", "Bob: dontlocate hide"));
        assertEquals("[Admin] You are now hidden from the player locator bar.",
            say("op Admin", "join Admin", "deny Admin dontlocateme:use", "Admin: dontlocate hide"));
        // Bob cannot name a target at all: the player argument is hidden from him, so the
        // dispatcher finds no command.
        assertEquals("Unknown or incomplete command: dontlocate hide Admin", say("Bob: dontlocate hide Admin"));

        say("gamerule locatorBar false");
        assertEquals("[Admin] " + BAR_DISABLED, say("Admin: dontlocate show"));
        // The bar check comes before the lookup, so an unknown name gets the bar message rather
        // than the not-found message.
        assertEquals("[Admin] " + BAR_DISABLED, say("Admin: dontlocate status Nobody"));
    }
}
