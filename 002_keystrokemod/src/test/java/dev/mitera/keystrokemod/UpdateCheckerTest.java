package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.UpdateServer;

class UpdateCheckerTest {
    @Test
    void newerComparesUpToFourNumbers() {
        assertFalse(UpdateChecker.newer("1.2", "1.2.0"), "missing parts count as 0");
        assertTrue(UpdateChecker.newer("1.2.0.1", "1.2"));
        assertTrue(UpdateChecker.newer("1.10", "1.9"));
        assertFalse(UpdateChecker.newer("1.9", "1.10"));
        assertFalse(UpdateChecker.newer("1.3-beta", "1.2"));
        assertFalse(UpdateChecker.newer("1.2.3.4.5", "1.0"));
        assertFalse(UpdateChecker.newer("", "1.0"));
        assertThrows(NumberFormatException.class, () -> UpdateChecker.newer("99999999999", "1"));
    }

    @Test
    void announcementIsTheObjectInTheMarker() {
        assertEquals("2.0", UpdateChecker.announcementFromBody("notes <!-- keystrokes-announcement: {\"version\": \"2.0\"} --> more").get("version").getAsString());
        assertNull(UpdateChecker.announcementFromBody("notes without a marker"));
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: {\"version\": \"2.0\"}"));
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: {\"message\": \"" + "a".repeat(2040) + "\"} -->"));
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: [\"2.0\"] -->"));
        assertNull(UpdateChecker.announcementFromBody("<!-- keystrokes-announcement: {not json -->"));
    }

    private static HttpsServer server;

    /** Before UpdateChecker is first touched: the stand-in server, and the override file pointing at it. */
    @BeforeAll
    static void serve() throws Exception {
        Path dir = Files.createTempDirectory("keystroke-update");
        Path json = dir.resolve("project.json");
        Files.writeString(json, "{\"body\": \"Notes <!-- keystrokes-announcement: {\\\"version\\\": \\\"1.2.0\\\", \\\"message\\\": \\\"Faster HUD\\\", \\\"url\\\": \\\"https://example.org/dl\\\"} -->\"}");
        System.setProperty("javax.net.ssl.trustStore", dir.resolve("keys/trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", UpdateServer.PASSWORD);
        server = UpdateServer.start(0, json, dir.resolve("keys"));
        TestGame.write("keystroke_update_url.txt", "https://localhost:" + server.getAddress().getPort() + "/project");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void newerVersionShowsOnTheTitleScreenOverHttps() throws Exception {
        TestGame game = TestGame.start();
        List<String> frame = game.frame();
        for (int i = 0; i < 100 && !frame.contains("text \"Keystrokes update: 1.2.0\" 177,13 #FF80E4FF"); i++) {
            Thread.sleep(50);
            frame = game.frame();
        }
        assertTrue(frame.contains("text \"Keystrokes update: 1.2.0\" 177,13 #FF80E4FF"));
        assertTrue(frame.contains("text \"Faster HUD\" 177,32 #FFFFFFFF"));

        game.run("press Open download page");
        assertEquals(URI.create("https://example.org/dl"), assertInstanceOf(ConfirmLinkScreen.class, game.runner.client().screen).uri());
        game.run("press Cancel");
        assertInstanceOf(TitleScreen.class, game.runner.client().screen);
        game.frame();
        game.run("press x");
        assertTrue(game.frame("text \"Keystrokes").isEmpty(), "x dismisses the notice");
    }
}
