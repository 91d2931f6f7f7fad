/*
 * Calls the pure helpers newer and announcementFromBody directly, and runs the rest against a
 * local HTTPS server. The one-time setup writes the served project.json, points the JVM trust
 * store at the server's keys, starts the server, writes the address override file and only then
 * starts the game, so the start's own check reaches that server. The @Order(1) test reads the
 * notice from that first check. Under OrderAnnotation, the methods without @Order run after it.
 * noticeFor rewrites the served file and the override, clears UpdateChecker's static state by
 * reflection and runs the check again, so each case starts as a fresh game would.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.UpdateServer;

/** The start's check runs first; the rules test then runs the check anew for each case. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateCheckerTest {
    @Test
    void newerComparesUpToFourNumbers() {
        assertFalse(UpdateChecker.newer("1.2", "1.2.0"), "missing parts count as 0");
        assertTrue(UpdateChecker.newer("1.2.0.1", "1.2"));
        // Parts compare as numbers, not text, so 10 beats 9.
        assertTrue(UpdateChecker.newer("1.10", "1.9"));
        assertFalse(UpdateChecker.newer("1.9", "1.10"));
        // A suffix such as -beta is expected to make the version count as not newer, rather than
        // being cut off.
        assertFalse(UpdateChecker.newer("1.3-beta", "1.2"));
        // Five parts, one more than the four allowed, give false even though 1 is above 1.0.
        assertFalse(UpdateChecker.newer("1.2.3.4.5", "1.0"));
        assertFalse(UpdateChecker.newer("", "1.0"));
        // A part beyond int range is expected to throw NumberFormatException rather than give
        // false.
        assertThrows(NumberFormatException.class, () -> UpdateChecker.newer("99999999999", "1"));
    }

    @Test
    void announcementIsTheObjectInTheMarker() {
        assertEquals("2.0", UpdateChecker.announcementFromBody("notes <!-- keystrokes-announcement: {\"version\": \"2.0\"} --> more").get("version").getAsString());
        assertNull(UpdateChecker.announcementFromBody("notes without a marker"));
        // The marker only counts when it is closed by -->.
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: {\"version\": \"2.0\"}"));
        // A 2040-character message makes the payload too long, and the result is expected to be
        // null.
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: {\"message\": \"" + "a".repeat(2040) + "\"} -->"));
        // The payload must be a JSON object; an array gives null.
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: [\"2.0\"] -->"));
        // Malformed JSON gives null instead of an exception.
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: {not json -->"));
    }

    @TempDir
    static Path dir;
    private static Path json;
    private static HttpsServer server;
    private static TestGame game;

    /** Before UpdateChecker is first touched: the stand-in server, and the override file pointing at it; then the start. */
    @BeforeAll
    static void serve() throws Exception {
        json = dir.resolve("project.json");
        // The served document has a body string holding the marker. The escaped quotes become the
        // announcement's own quotes once the outer JSON is parsed.
        Files.writeString(json, "{\"body\": \"Notes <!-- keystrokes-announcement: {\\\"version\\\": \\\"1.2.0\\\", \\\"message\\\": \\\"Faster HUD\\\", \\\"url\\\": \\\"https://example.org/dl\\\"} -->\"}");
        // Set before the game's first HTTPS call, because the JDK's default SSL context reads
        // these properties when it is first built.
        System.setProperty("javax.net.ssl.trustStore", dir.resolve("keys/trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", UpdateServer.PASSWORD);
        // Port 0 lets the system choose a free port, which is read back from getAddress for the
        // override URL.
        server = UpdateServer.start(0, json, dir.resolve("keys"));
        // Written before TestGame.start so the check run by the start reads this address.
        TestGame.write("keystroke_update_url.txt", "https://localhost:" + server.getAddress().getPort() + "/project");
        game = TestGame.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /** The title screen's frame once the notice shows, or after the check has had 5 seconds. */
    private static List<String> titleFrame() throws InterruptedException {
        List<String> frame = game.frame();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), stopping as soon as a line
        // starting with text "Keystrokes appears.
        for (int i = 0; i < 100 && frame.stream().noneMatch(line -> line.startsWith("text \"Keystrokes")); i++) {
            Thread.sleep(50);
            frame = game.frame();
        }
        return frame;
    }

    @Test
    @Order(1)
    void newerVersionShowsOnTheTitleScreenOverHttps() throws Exception {
        List<String> frame = titleFrame();
        assertTrue(frame.contains("text \"Keystrokes update: 1.2.0\" 177,13 #FF80E4FF"));
        assertTrue(frame.contains("text \"Faster HUD\" 177,32 #FFFFFFFF"));

        game.run("press Open download page");
        // Pressing the download button is expected to open a confirmation screen for the
        // announcement's url.
        assertEquals(URI.create("https://example.org/dl"), assertInstanceOf(ConfirmLinkScreen.class, game.runner.client().screen).uri());
        game.run("press Cancel");
        assertInstanceOf(TitleScreen.class, game.runner.client().screen);
        game.frame();
        game.run("press x");
        assertTrue(game.frame("text \"Keystrokes").isEmpty(), "x dismisses the notice");
    }

    /** Serves body at address, then runs the check anew, as a fresh start of the game would. */
    private static List<String> noticeFor(String address, String body) throws Exception {
        Files.writeString(json, body);
        TestGame.write("keystroke_update_url.txt", address);
        // All three fields are static, so set(null, ...) writes them: started and dismissed go
        // back to false and notice to null, as before the first check.
        for (String field : new String[] {"started", "dismissed", "notice"}) {
            Field state = UpdateChecker.class.getDeclaredField(field);
            state.setAccessible(true);
            state.set(null, field.equals("notice") ? null : false);
        }
        UpdateChecker.start();
        // Keeps only the notice's lines; when no notice appears within about 5 seconds, the list
        // is empty.
        return titleFrame().stream().filter(line -> line.startsWith("text \"Keystrokes")).toList();
    }

    @Test
    void expiredNoticesAndHttpAddressesShowNothingAndTestNoticesTheirTitle() throws Exception {
        String https = "https://localhost:" + server.getAddress().getPort() + "/project";
        // Here the served document is the announcement object itself, with no body or marker. A
        // test notice with a future expiry is expected to show, titled "test notice" instead of a
        // version, even though 0.1 is old.
        assertEquals(List.of("text \"Keystrokes test notice\" 177,13 #FF80E4FF"),
                noticeFor(https, "{\"version\": \"0.1\", \"message\": \"Try\", \"test\": true, \"expiresAt\": \"2999-01-01T00:00:00Z\"}"));
        // A past expiresAt hides the notice, even for version 9.0.
        assertEquals(List.of(), noticeFor(https, "{\"version\": \"9.0\", \"expiresAt\": \"2020-01-01T00:00:00Z\"}"));

        // A plain HTTP server serving the same file; backlog 0 means the system default.
        HttpServer plain = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            assertEquals(List.of(), noticeFor("http://localhost:" + plain.getAddress().getPort() + "/project", "{\"version\": \"9.0\"}"));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            plain.stop(0);
        }
    }
}
