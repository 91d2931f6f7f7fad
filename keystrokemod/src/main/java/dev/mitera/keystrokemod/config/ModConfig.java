/*
 * Holds every HUD setting for the mod as one immutable record, stored as pretty-printed JSON in
 * the loader's config directory. Settings change by calling a with-method, which returns a new
 * record with one value replaced and the rest carried over; callers keep the returned instance and
 * call save() to write it to disk. load() reads the file back and rebuilds the record through
 * sanitize, which clamps numbers, resolves the selected theme to concrete colors and repairs
 * crosshair patterns. The nested CrosshairStyle holds the second crosshair pattern and the colors
 * for the normal and in-range states, and computes a per-row gradient color for drawing.
 */
package dev.mitera.keystrokemod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The canonical constructor takes 37 components in this exact order, and every constructor call
 * below passes them positionally, so adding, removing or reordering a component means editing each
 * of those calls in step.
 */
public record ModConfig(
	boolean showKeystrokes,
	boolean showFps,
	boolean showCps,
	boolean showPotions,
	boolean showArmor,
	boolean showCustomCrosshair,
	String selectedTheme,
	int primaryColor,
	int secondaryColor,
	List<HudTheme> customThemes,
	int opacity,
	int roundedness,
	int keystrokesScale,
	int fpsScale,
	int cpsScale,
	int potionScale,
	int armorScale,
	boolean armorDurabilityBar,
	boolean armorCompactLayout,
	String armorValueMode,
	int crosshairScale,
	int keystrokesX,
	int keystrokesY,
	int fpsX,
	int fpsY,
	int cpsX,
	int cpsY,
	int potionX,
	int potionY,
	int armorX,
	int armorY,
	String crosshairPattern,
	CrosshairStyle crosshairStyle,
	boolean frostedUi,
	boolean hideChatWarning,
	boolean dynamicCrosshairDisabled,
	int settingsDock
) {
	/**
	 * Shared by load and save; pretty printing keeps the file readable when edited by hand.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Resolved once when the class initializes, so it points to the same file for the life of the
	 * process.
	 */
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("keystroke_mod.json");
	/**
	 * Crosshair patterns are square grids of this many cells per side, stored row-major as one
	 * string of 121 characters; the cell at row r and column c is at index r * 11 + c.
	 */
	public static final int CROSSHAIR_GRID_SIZE = 11;
	/**
	 * The two values armorValueMode can take after normalizeArmorValueMode; any other input
	 * collapses to ARMOR_VALUE_REMAINING.
	 */
	public static final String ARMOR_VALUE_REMAINING = "remaining";
	public static final String ARMOR_VALUE_PERCENT = "percent";

	/**
	 * Fallback used by normalizePattern whenever a pattern is null or has the wrong length, and
	 * the pattern a fresh default config starts with.
	 */
	private static final String DEFAULT_CROSSHAIR_PATTERN = "0000000000000000000000000001000000000010000000000100000001111111000000010000000000100000000001000000000000000000000000000";

	/**
	 * Replaces a null style with CrosshairStyle.defaults(), so every ModConfig built through this
	 * constructor carries a non-null crosshairStyle and callers can use it without a null check.
	 */
	public ModConfig {
		crosshairStyle = crosshairStyle == null ? CrosshairStyle.defaults() : crosshairStyle;
	}

	/**
	 * A second crosshair pattern plus four RGB colors: a primary and secondary pair for the normal
	 * state and another pair for the in-range state. color() blends each pair down the rows of the
	 * grid.
	 */
	public record CrosshairStyle(
		String inRangePattern,
		int normalPrimary,
		int normalSecondary,
		int inRangePrimary,
		int inRangeSecondary
	) {
		/**
		 * Every construction path repairs the pattern and strips the alpha byte from the colors,
		 * so stored colors always fit in 24 bits and color() can add its own opaque alpha.
		 */
		public CrosshairStyle {
			inRangePattern = normalizePattern(inRangePattern);
			// For example, 0xFF90E0B2 becomes 0x90E0B2; the top byte is dropped and the RGB bytes
			// are kept.
			normalPrimary &= 0xFFFFFF;
			normalSecondary &= 0xFFFFFF;
			inRangePrimary &= 0xFFFFFF;
			inRangeSecondary &= 0xFFFFFF;
		}

		/**
		 * Builds a pattern of 121 characters row by row, in the same row-major order
		 * normalizePattern expects.
		 */
		public static CrosshairStyle defaults() {
			StringBuilder pattern = new StringBuilder();
			// Diamond outline at Manhattan distance 3 from the grid center.
			for (int row = 0; row < CROSSHAIR_GRID_SIZE; row++) {
				for (int col = 0; col < CROSSHAIR_GRID_SIZE; col++) {
					// The center is 11 / 2 = 5. At row 5, col 2 the distance is 0 + 3 = 3, so the
					// cell is '1'; at row 4, col 4 it is 1 + 1 = 2, so the cell is '0'. Exactly 12
					// cells in the grid are set.
					pattern.append(Math.abs(row - CROSSHAIR_GRID_SIZE / 2) + Math.abs(col - CROSSHAIR_GRID_SIZE / 2) == 3 ? '1' : '0');
				}
			}
			// Normal state is plain white at both ends, so it draws with no visible gradient; the
			// in-range state blends between two distinct colors.
			return new CrosshairStyle(pattern.toString(), 0xFFFFFF, 0xFFFFFF, 0x90E0B2, 0x6BE3FF);
		}

		/**
		 * Returns an opaque ARGB color for one grid row: the primary color at row 0, the secondary
		 * at row 10, and a linear blend of each channel in between. Callers pass rows 0 to 10; a
		 * row outside that range gives a blend weight outside 0..1.
		 */
		public int color(boolean inRange, int row) {
			int a = inRange ? inRangePrimary : normalPrimary;
			int b = inRange ? inRangeSecondary : normalSecondary;
			// The blend weight is row / 10; row 0 gives 0.0, row 5 gives 0.5 and row 10 gives 1.0.
			float t = row / (float) (CROSSHAIR_GRID_SIZE - 1);
			int rgb = 0;
			// Shifts 0, 8 and 16 select the blue, green and red bytes. For example, at row 5 in
			// range, the blue byte blends 0xFF (255) and 0xB2 (178) to 216.5, which rounds to 217;
			// the rounded byte is shifted back into place.
			for (int shift = 0; shift <= 16; shift += 8) {
				rgb |= Math.round((((a >> shift) & 0xFF) * (1.0F - t)) + (((b >> shift) & 0xFF) * t)) << shift;
			}
			// The stored colors carry no alpha after masking, so full opacity is set here.
			return 0xFF000000 | rgb;
		}
	}

	/**
	 * Arguments follow the record header order: all five HUD toggles on and the custom crosshair
	 * off, theme "Default" in white, opacity 65, roundedness 1, every scale 100, armor in
	 * remaining mode, then the x,y pairs of the five HUD elements, with fps, cps and potions
	 * stacked at y 132, 168 and 206 and armor at x 150.
	 */
	public static ModConfig defaults() {
		return new ModConfig(
			true,
			true,
			true,
			true,
			true,
			false,
			"Default",
			0xFFFFFF,
			0xFFFFFF,
			List.of(),
			65,
			1,
			100,
			100,
			100,
			100,
			100,
			false,
			false,
			ARMOR_VALUE_REMAINING,
			100,
			10,
			10,
			10,
			132,
			10,
			168,
			10,
			206,
			150,
			10,
			DEFAULT_CROSSHAIR_PATTERN,
			CrosshairStyle.defaults(),
			false,
			false,
			false,
			0
		);
	}

	/**
	 * Reads the stored config. A missing file makes a default config and writes it out at once. A
	 * null result from Gson falls back to defaults, and an unreadable or malformed file also
	 * returns defaults without saving; the bad file then stays on disk until the next save()
	 * replaces it.
	 */
	public static ModConfig load() {
		if (!Files.exists(CONFIG_PATH)) {
			ModConfig config = defaults();
			config.save();
			return config;
		}

		// The reader is closed by try-with-resources on every path, including the parse-failure
		// path.
		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
			// Only values read from disk go through sanitize; defaults() is returned as built.
			return loaded == null ? defaults() : sanitize(loaded);
		} catch (IOException | JsonParseException ignored) {
			return defaults();
		}
	}

	/**
	 * Rebuilds a loaded config with every numeric range enforced and the theme resolved to
	 * concrete colors. The toggles, the crosshair style and settingsDock pass through unchanged,
	 * and the style was already repaired by its own constructor.
	 */
	private static ModConfig sanitize(ModConfig config) {
		// A value of 0 or below first becomes the default 65, then the result is clamped to
		// 15..100. For example, 0 gives 65, 5 gives 15 and 250 gives 100.
		int normalizedOpacity = Math.max(15, Math.min(100, config.opacity <= 0 ? defaults().opacity : config.opacity));
		// selectedTheme, primaryColor and secondaryColor are all replaced by the resolved theme's
		// values, so a name that matches a theme wins over the colors stored beside it.
		HudTheme resolvedTheme = resolveTheme(
			config.selectedTheme,
			config.primaryColor,
			config.secondaryColor,
			config.customThemes
		);
		String armorValueMode = normalizeArmorValueMode(config.armorValueMode);

		// Roundedness is clamped to 0..3. Positions are only clamped at 0 from below, so a large x
		// or y is kept as stored.
		return new ModConfig(
			config.showKeystrokes,
			config.showFps,
			config.showCps,
			config.showPotions,
			config.showArmor,
			config.showCustomCrosshair,
			resolvedTheme.name(),
			resolvedTheme.primaryColor(),
			resolvedTheme.secondaryColor(),
			sanitizeThemes(config.customThemes),
			normalizedOpacity,
			Math.max(0, Math.min(3, config.roundedness)),
			normalizeScale(config.keystrokesScale),
			normalizeScale(config.fpsScale),
			normalizeScale(config.cpsScale),
			normalizeScale(config.potionScale),
			normalizeScale(config.armorScale),
			config.armorDurabilityBar,
			config.armorCompactLayout,
			armorValueMode,
			normalizeScale(config.crosshairScale),
			Math.max(0, config.keystrokesX),
			Math.max(0, config.keystrokesY),
			Math.max(0, config.fpsX),
			Math.max(0, config.fpsY),
			Math.max(0, config.cpsX),
			Math.max(0, config.cpsY),
			Math.max(0, config.potionX),
			Math.max(0, config.potionY),
			Math.max(0, config.armorX),
			Math.max(0, config.armorY),
			normalizePattern(config.crosshairPattern),
			config.crosshairStyle,
			config.frostedUi,
			config.hideChatWarning,
			config.dynamicCrosshairDisabled,
			config.settingsDock
		);
	}

	/**
	 * Cleans a theme list: null entries and entries with null or blank names are dropped, and
	 * duplicates are merged by trimmed name. A later entry replaces an earlier one's value, but
	 * the first entry keeps its position in the map. A null or empty input gives an empty
	 * immutable list.
	 */
	private static List<HudTheme> sanitizeThemes(List<HudTheme> themes) {
		if (themes == null || themes.isEmpty()) {
			return List.of();
		}

		// LinkedHashMap keeps first-insertion order, so the result follows the order in the input
		// list.
		LinkedHashMap<String, HudTheme> deduped = new LinkedHashMap<>();
		for (HudTheme theme : themes) {
			// Blank names such as "  " are skipped before trimming, so no entry reaches the map
			// under an empty key.
			if (theme == null || theme.name() == null || theme.name().isBlank()) {
				continue;
			}
			// The map key is the trimmed name, so " Neon" and "Neon" count as the same theme; each
			// entry is rebuilt as a new HudTheme from the old one's parts.
			String name = theme.name().trim();
			deduped.put(name, new HudTheme(theme.name(), theme.primaryColor(), theme.secondaryColor()));
			// Processing stops once 24 distinct names are held; any entry after that point is
			// ignored, even one that would only replace an existing name.
			if (deduped.size() >= 24) {
				break;
			}
		}
		// Returns an immutable copy; no nulls can be present because null themes were skipped.
		return List.copyOf(deduped.values());
	}

	/**
	 * Picks the theme a config should show. Custom themes are searched before built-ins, both
	 * case-insensitively, so a custom theme named like a built-in replaces it. With no match, a
	 * theme is built from the requested name and the stored colors, which keeps hand-picked colors
	 * under an unknown name.
	 */
	private static HudTheme resolveTheme(String selectedTheme, int primaryColor, int secondaryColor, List<HudTheme> customThemes) {
		// A null or blank name is treated as "Default"; any other name is trimmed before
		// comparing.
		String wanted = selectedTheme != null && !selectedTheme.isBlank() ? selectedTheme.trim() : "Default";
		// The list is cleaned first so null or blank entries cannot fail the name comparison.
		for (HudTheme theme : sanitizeThemes(customThemes)) {
			if (theme.name().equalsIgnoreCase(wanted)) {
				return theme;
			}
		}
		for (HudTheme theme : HudTheme.BUILT_IN) {
			if (theme.name().equalsIgnoreCase(wanted)) {
				return theme;
			}
		}
		// The fallback keeps the trimmed requested name, so a config whose name matches no theme
		// still saves back under that same name.
		return new HudTheme(wanted, primaryColor, secondaryColor);
	}

	/**
	 * Scales of 0 or below become 100, then all values are clamped to 60..175. For example, 0
	 * gives 100, 30 gives 60 and 200 gives 175.
	 */
	private static int normalizeScale(int value) {
		return Math.max(60, Math.min(175, value <= 0 ? 100 : value));
	}

	/**
	 * A pattern of the wrong length is replaced wholesale by the default pattern. A pattern of the
	 * right length is kept cell by cell, with every character other than '1' forced to '0'.
	 */
	private static String normalizePattern(String pattern) {
		int expectedLength = CROSSHAIR_GRID_SIZE * CROSSHAIR_GRID_SIZE;
		// Expected length is 11 * 11 = 121, so a pattern of 120 or 122 characters falls back to
		// the default.
		if (pattern == null || pattern.length() != expectedLength) {
			return DEFAULT_CROSSHAIR_PATTERN;
		}
		StringBuilder normalized = new StringBuilder(expectedLength);
		for (int i = 0; i < expectedLength; i++) {
			// For example, "1x0" at the start of the string becomes "100"; only an exact '1'
			// counts as a set cell.
			normalized.append(pattern.charAt(i) == '1' ? '1' : '0');
		}
		return normalized.toString();
	}

	/**
	 * Compares case-insensitively, so "PERCENT" maps to ARMOR_VALUE_PERCENT. Null or any other
	 * value maps to ARMOR_VALUE_REMAINING, since equalsIgnoreCase returns false for null.
	 */
	private static String normalizeArmorValueMode(String value) {
		if (ARMOR_VALUE_PERCENT.equalsIgnoreCase(value)) {
			return ARMOR_VALUE_PERCENT;
		}
		return ARMOR_VALUE_REMAINING;
	}

	/**
	 * Writes this record as JSON, replacing the file. Any IOException is swallowed, so a failed
	 * write leaves no sign to the caller and the in-memory config stays as it is.
	 */
	public void save() {
		try {
			// Creates the config directory if it is absent, so the first save works on a fresh
			// install.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(this, writer);
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * Returns a new record with the same component values; the customThemes list and
	 * crosshairStyle are passed as the same references, not duplicated.
	 */
	public ModConfig copy() {
		return new ModConfig(
			showKeystrokes,
			showFps,
			showCps,
			showPotions,
			showArmor,
			showCustomCrosshair,
			selectedTheme,
			primaryColor,
			secondaryColor,
			customThemes,
			opacity,
			roundedness,
			keystrokesScale,
			fpsScale,
			cpsScale,
			potionScale,
			armorScale,
			armorDurabilityBar,
			armorCompactLayout,
			armorValueMode,
			crosshairScale,
			keystrokesX,
			keystrokesY,
			fpsX,
			fpsY,
			cpsX,
			cpsY,
			potionX,
			potionY,
			armorX,
			armorY,
			crosshairPattern,
			crosshairStyle,
			frostedUi,
			hideChatWarning,
			dynamicCrosshairDisabled,
			settingsDock
		);
	}

	/**
	 * Lists every theme a user can pick, built-ins first and then custom themes.
	 */
	public List<HudTheme> allThemes() {
		LinkedHashMap<String, HudTheme> themes = new LinkedHashMap<>();
		// Keys here are exact names, unlike the case-insensitive match in resolveTheme; names that
		// differ only in case appear as separate entries.
		for (HudTheme theme : HudTheme.BUILT_IN) {
			themes.put(theme.name(), theme);
		}
		// A custom theme whose name exactly equals a built-in's replaces that entry's value but
		// keeps the built-in's position in the list.
		for (HudTheme theme : sanitizeThemes(customThemes)) {
			themes.put(theme.name(), theme);
		}
		return List.copyOf(themes.values());
	}

	/**
	 * Each with-method rebuilds the whole record with one argument swapped; it relies on the same
	 * positional order as the record header. Values are only validated where a normalize or clamp
	 * call wraps the argument.
	 */
	public ModConfig withShowKeystrokes(boolean value) {
		return new ModConfig(value, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withShowFps(boolean value) {
		return new ModConfig(showKeystrokes, value, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withShowCps(boolean value) {
		return new ModConfig(showKeystrokes, showFps, value, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withShowPotions(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, value, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withShowArmor(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, value, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withShowCustomCrosshair(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, value, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * The name is stored as given; it is matched against themes and colors only when load() runs
	 * sanitize.
	 */
	public ModConfig withSelectedTheme(String value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, value, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Switching the name to "Custom" detaches the edited colors from any named theme. On the next
	 * load they are kept unless a custom or built-in theme named Custom matches that name
	 * case-insensitively.
	 */
	public ModConfig withPrimaryColor(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, "Custom", HudTheme.sanitizeColor(value), secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Same "Custom" rule as withPrimaryColor, applied to the second color.
	 */
	public ModConfig withSecondaryColor(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, "Custom", primaryColor, HudTheme.sanitizeColor(value), customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Copies the theme's name and both colors into the config; the theme list is left alone, and a
	 * null theme fails on theme.name().
	 */
	public ModConfig withAppliedTheme(HudTheme theme) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, theme.name(), theme.primaryColor(), theme.secondaryColor(), customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Stores the current colors as a custom theme under the given name and selects it. The
	 * existing list is cleaned first, and an entry with the exact same name is replaced in place
	 * rather than added again.
	 */
	public ModConfig saveCustomTheme(String name) {
		HudTheme saved = new HudTheme(name, primaryColor, secondaryColor);
		LinkedHashMap<String, HudTheme> themes = new LinkedHashMap<>();
		// Cleaning here drops null and blank-named entries and duplicates before the new theme is
		// added.
		for (HudTheme theme : sanitizeThemes(customThemes)) {
			themes.put(theme.name(), theme);
		}
		// Added after the cleaned entries, so a new name goes to the end of the list; the name is
		// not trimmed or checked here.
		themes.put(saved.name(), saved);
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, saved.name(), saved.primaryColor(), saved.secondaryColor(), List.copyOf(themes.values()), opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Clamped straight to 15..100 with no substitution for 0, so 0 becomes 15 here, while load()
	 * turns a stored 0 into 65.
	 */
	public ModConfig withOpacity(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, Math.max(15, Math.min(100, value)), roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Clamped to 0..3, the same range load() enforces.
	 */
	public ModConfig withRoundedness(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, Math.max(0, Math.min(3, value)), keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * The scale setters all use normalizeScale, so 0 or below becomes 100 and the result stays in
	 * 60..175.
	 */
	public ModConfig withKeystrokesScale(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, normalizeScale(value), fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withFpsScale(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, normalizeScale(value), cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withCpsScale(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, normalizeScale(value), potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withPotionScale(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, normalizeScale(value), armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withArmorScale(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, normalizeScale(value), armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withArmorDurabilityBar(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, value, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withArmorCompactLayout(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, value, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Normalized right away, so the record only ever holds "percent" or "remaining" from this
	 * path.
	 */
	public ModConfig withArmorValueMode(String value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, normalizeArmorValueMode(value), crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withCrosshairScale(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, normalizeScale(value), keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * A pattern of the wrong length is replaced by the default pattern, not rejected.
	 */
	public ModConfig withCrosshairPattern(String value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, normalizePattern(value), crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * A null style is replaced with CrosshairStyle.defaults() by the compact constructor.
	 */
	public ModConfig withCrosshairStyle(CrosshairStyle value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, value, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withFrostedUi(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, value, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withHideChatWarning(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, value, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withDynamicCrosshairDisabled(boolean value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, value, settingsDock);
	}

	/**
	 * floorMod keeps the dock in 0..2 even for negative input: -1 gives 2, 3 gives 0 and 4 gives
	 * 1, so repeated increments or decrements cycle through three positions.
	 */
	public ModConfig withSettingsDock(int value) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, Math.floorMod(value, 3));
	}

	/**
	 * Positions are stored unclamped; a negative coordinate stays until load() clamps it to 0.
	 */
	public ModConfig withKeystrokesPosition(int x, int y) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, x, y, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withFpsPosition(int x, int y) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, x, y, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withCpsPosition(int x, int y) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, x, y, potionX, potionY, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	public ModConfig withPotionPosition(int x, int y) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, x, y, armorX, armorY, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

	/**
	 * Like the other position setters, it leaves coordinates as given; the only check on them
	 * happens when sanitize runs during load().
	 */
	public ModConfig withArmorPosition(int x, int y) {
		return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, selectedTheme, primaryColor, secondaryColor, customThemes, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, armorDurabilityBar, armorCompactLayout, armorValueMode, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, x, y, crosshairPattern, crosshairStyle, frostedUi, hideChatWarning, dynamicCrosshairDisabled, settingsDock);
	}

}
