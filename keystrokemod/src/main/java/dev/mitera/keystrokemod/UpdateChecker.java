/*
 * Fetches an update announcement once on a virtual thread and, when it passes every check, shows
 * it as a dismissable panel on title screens. start reads an address from a config-directory file,
 * falling back to the built-in project endpoint. It requires https, caps the response size, and
 * takes the announcement JSON either from the root object or from a marker comment inside its
 * "body" string. The result is published through the volatile notice field, which attach's
 * per-frame hooks read to show, place and draw the panel and its buttons. Any exception on the
 * thread is swallowed and leaves notice null, so nothing appears.
 */
package dev.mitera.keystrokemod;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

/** Bounded, non-blocking update notice fetched over HTTPS, optionally from a hidden marker in the project body. */
public final class UpdateChecker {
	private static final Path URL_FILE = FabricLoader.getInstance().getConfigDir().resolve("keystroke_update_url.txt");
	private static final String MODRINTH_URL = "https://api.modrinth.com/v2/project/10FIn98N";
	private static final String ANNOUNCEMENT_MARKER = "<!-- keystrokes-announcement:";
	private static final String DOWNLOAD_URL = "https://modrinth.com/mod/example-keystrokes";
	private static final int MAX_RESPONSE_BYTES = 64 * 1024;
	/**
	 * Volatile because the background thread writes it and the render thread reads it.
	 */
	private static volatile Notice notice;
	/**
	 * Set only by the close button and never reset, so the notice stays hidden on later title
	 * screens for the rest of the session.
	 */
	private static boolean dismissed;
	/**
	 * Makes repeated start calls no-ops after the first.
	 */
	private static boolean started;

	private record Notice(String version, String message, String url, boolean test) {}
	private UpdateChecker() {}

	public static void start() {
		if (started) return;
		started = true;
		Thread.ofVirtual().name("Keystroke update check").start(() -> {
			try {
				// A blank file falls back to the default address on the next line.
				String address = Files.exists(URL_FILE) ? Files.readString(URL_FILE).trim() : MODRINTH_URL;
				if (address.isEmpty()) address = MODRINTH_URL;
				// Only the default address gets a timestamp parameter, so each run requests a
				// distinct URL.
				if (MODRINTH_URL.equals(address)) address += "?keystroke_check=" + System.currentTimeMillis();
				URI uri = URI.create(address);
				// Non-https addresses, including ones read from the file, end the check with no
				// notice.
				if (!"https".equalsIgnoreCase(uri.getScheme())) return;
				HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(4)).followRedirects(HttpClient.Redirect.NORMAL).build();
				var request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(6)).header("Accept", "application/json").GET().build();
				HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
				if (response.statusCode() != 200) {
					response.body().close();
					return;
				}
				byte[] bytes;
				try (InputStream body = response.body()) {
					// Reads one byte past the cap. A 65536-byte body is kept, while a longer one
					// yields 65537 bytes and is rejected below.
					bytes = body.readNBytes(MAX_RESPONSE_BYTES + 1);
				}
				if (bytes.length > MAX_RESPONSE_BYTES) return;
				JsonElement root = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), JsonElement.class);
				String installed = FabricLoader.getInstance().getModContainer("keystroke_mod").orElseThrow().getMetadata().getVersion().getFriendlyString();
				if (root == null || !root.isJsonObject()) return;
				JsonObject announcement = root.getAsJsonObject();
				// For a response with a "body" string, the announcement comes from the marker
				// inside it instead. With no usable marker, there is no notice.
				if (announcement.has("body")) {
					announcement = announcementFromBody(announcement.get("body").getAsString());
					if (announcement == null) return;
				}
				String latest = announcement.has("version") ? announcement.get("version").getAsString().trim() : "";
				boolean test = announcement.has("test") && announcement.get("test").getAsBoolean();
				// expiresAt must be an ISO-8601 instant. A value that fails to parse throws and is
				// swallowed, so no notice is shown.
				if (announcement.has("expiresAt") && Instant.now().isAfter(Instant.parse(announcement.get("expiresAt").getAsString()))) return;
				// Test notices skip the version comparison. A missing version becomes "", which
				// newer rejects, so only test notices survive without one.
				if (!test && !newer(latest, installed)) return;
				String message = announcement.has("message") ? announcement.get("message").getAsString().trim() : "A new version is available";
				String notificationUrl = announcement.has("url") ? announcement.get("url").getAsString().trim() : DOWNLOAD_URL;
				if (message.length() > 140 || notificationUrl.length() > 300) return;
				notice = new Notice(latest, message, notificationUrl, test);
			} catch (Exception ignored) {
			}
		});
	}

	/**
	 * Returns the JSON object between the first marker and the next "-->". It returns null when
	 * the marker is absent or unterminated, the payload is over 2048 characters, or the payload is
	 * not a JSON object.
	 */
	static JsonObject announcementFromBody(String body) {
		int start = body.indexOf(ANNOUNCEMENT_MARKER);
		if (start < 0) return null;
		start += ANNOUNCEMENT_MARKER.length();
		int end = body.indexOf("-->", start);
		if (end < 0 || end - start > 2048) return null;
		try {
			JsonElement json = new Gson().fromJson(body.substring(start, end).trim(), JsonElement.class);
			return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Compares one to four dot-separated numeric parts, with missing parts counted as zero. For
	 * example, "1.2" against "1.1.9" is true at the second part (2>1), and "1.2" against "1.2.0"
	 * is false. A suffix such as "-beta" fails the pattern, so the result is false.
	 */
	static boolean newer(String latest, String installed) {
		if (!latest.matches("[0-9]+(?:\\.[0-9]+){0,3}") || !installed.matches("[0-9]+(?:\\.[0-9]+){0,3}")) return false;
		String[] a = latest.split("\\.");
		String[] b = installed.split("\\.");
		for (int i = 0; i < 4; i++) {
			int left = i < a.length ? Integer.parseInt(a[i]) : 0;
			int right = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (left != right) return left > right;
		}
		return false;
	}

	/**
	 * The buttons are added hidden at init because the notice may arrive after the screen is
	 * built. The beforeExtract hook then updates their visibility and position every frame.
	 */
	public static void attach(TitleScreen screen) {
		Button close = Button.builder(Component.literal("x"), b -> dismissed = true).bounds(screen.width - 25, 10, 18, 18).build();
		Button download = Button.builder(Component.literal("Open download page"), b -> openDownload(screen)).bounds(Math.max(2, screen.width - 258) + 8, 70, 160, 20).build();
		close.visible = false;
		download.visible = false;
		Screens.getWidgets(screen).add(close);
		Screens.getWidgets(screen).add(download);
		ScreenEvents.beforeExtract(screen).register((s, graphics, mouseX, mouseY, delta) -> {
			Notice current = notice;
			boolean show = current != null && !dismissed;
			close.visible = show;
			// An empty url keeps the download button hidden, and render draws a text line in its
			// place.
			download.visible = show && !current.url.isEmpty();
			if (show) {
				int x = Math.max(2, screen.width - 258);
				close.setX(screen.width - 27);
				// Keep the download button inside the notice panel, below the message text.
				download.setX(x + 8);
				// On a 400-wide screen, x is 142, giving a width of 400-6-142-16 = 236.
				download.setWidth(Math.max(40, screen.width - 6 - x - 16));
				download.setY(downloadY(current, screen.width));
			}
		});
		// Draw the notice panel after the screen, then its buttons on top.
		ScreenEvents.afterExtract(screen).register((s, graphics, mouseX, mouseY, delta) -> render(graphics, screen.width, close, download, mouseX, mouseY, delta));
	}

	private static int downloadY(Notice current, int screenWidth) {
		// Uses the same wrap width as render (screenWidth-x-22), so the line counts agree. On a
		// 400-wide screen, two message lines give 39+2*11 = 61, just below the text that starts at
		// y=32.
		int available = Math.max(80, screenWidth - Math.max(2, screenWidth - 258) - 22);
		return 39 + Minecraft.getInstance().font.split(Component.literal(current.message), available).size() * 11;
	}

	/**
	 * The panel spans from x to four pixels short of the right edge, and its bottom sits six
	 * pixels below the download button.
	 */
	private static void render(GuiGraphicsExtractor graphics, int screenWidth, Button close, Button download, int mouseX, int mouseY, float delta) {
		Notice current = notice;
		if (current == null || dismissed) return;
		int x = Math.max(2, screenWidth - 258);
		int right = screenWidth - 4;
		int downloadY = downloadY(current, screenWidth);
		int bottom = downloadY + 20 + 6;
		graphics.fill(x, 6, right, bottom, 0xE3192941);
		graphics.text(Minecraft.getInstance().font, current.test ? "Keystrokes test notice" : "Keystrokes update: " + current.version, x + 8, 13, 0xFF80E4FF);
		Font font = Minecraft.getInstance().font;
		int y = 32;
		for (var line : font.split(Component.literal(current.message), Math.max(80, right - x - 18))) {
			graphics.text(font, line, x + 8, y, 0xFFFFFFFF);
			y += 11;
		}
		// The buttons are drawn here, after the fill, so they appear above the panel.
		close.extractRenderState(graphics, mouseX, mouseY, delta);
		if (download.visible) download.extractRenderState(graphics, mouseX, mouseY, delta);
		else graphics.text(font, "Ask Riverfox for the update", x + 8, downloadY + 5, 0xFFBDD0FF);
	}

	/**
	 * Opens only https URLs, and always through the confirmation screen.
	 */
	private static void openDownload(TitleScreen screen) {
		Notice current = notice;
		if (current == null || current.url.isEmpty()) return;
		try {
			URI uri = URI.create(current.url);
			if ("https".equalsIgnoreCase(uri.getScheme())) ConfirmLinkScreen.confirmLinkNow(screen, uri);
		} catch (Exception ignored) {
		}
	}
}
