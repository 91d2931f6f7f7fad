/*
 * Renders HUD frames under chosen settings and checks the drawn tints, tile textures, text colours
 * and layout. frameWith saves a config through the client and then records one frame, so each
 * check sees only the settings just saved. Keys, targets and similar input set through game.run
 * are undone after the frame is taken, so the next test starts idle.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mitera.keystrokemod.config.HudTheme;
import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.config.ModuleSettings;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HudStyleTest {
    /**
     * Every tile draw starts with this prefix; the digit after it follows the module's
     * roundedness, as the CPS tile's 3 below shows.
     */
    private static final String TILE = "blit keystroke_mod:textures/gui/tile_inactive_";
    private static TestGame game;

    @BeforeAll
    static void join() {
        game = TestGame.joined();
    }

    private static List<String> frameWith(ModConfig config) {
        KeystrokeModClient.saveConfig(config);
        return game.frame();
    }

    @Test
    void tilesTakeTheThemeAndOpacityAndTextsTheSecondaryColour() {
        game.run("key w down", "effect speed 1 60", "armor head diamond_helmet 350");
        // Opacity 50 is 127.5 of 255, which the tile draws as alpha 0x80 = 128.
        List<String> frame = frameWith(ModConfig.defaults().withAppliedTheme(HudTheme.BUILT_IN.get(1)).withOpacity(50));
        game.run("key w up");
        // The tint D9ECFF is the theme's primary colour, and 9FD4FF in the texts below is its
        // secondary colour.
        assertTrue(frame.contains(TILE + "1.png 10,42..40,72 #80D9ECFF"));
        assertTrue(frame.containsAll(List.of("text \"A\" 22,53 #FF9FD4FF", "text \"Speed I\" 24,210 #FF9FD4FF", "text \"13\" 174,18 #FF9FD4FF",
                "text \"Sprint\" 14,185 #FF9FD4FF", "text \"Crouch\" 14,209 #FF9FD4FF")));
        // Removing every secondary-coloured text must leave only the held W, which is drawn dark.
        assertEquals(List.of("text \"W\" 54,21 #FF000000"), frame.stream().filter(line -> line.startsWith("text") && !line.endsWith("#FF9FD4FF")).toList(),
                "every text but the held key's takes the secondary color");
    }

    @Test
    void moduleStylesAndAnimationColoursApplyPerModule() {
        ModConfig config = ModConfig.defaults();
        // Styles are per module: the FPS text turns red, while the keystroke S further down stays
        // white.
        ModuleSettings.setTextColor(ModuleSettings.FPS, 0xFF0000, config);
        ModuleSettings.setRoundedness(ModuleSettings.CPS, 3, config);
        ModuleSettings.setAnimationColor(ModuleSettings.KEYSTROKES, 0x00FF00, config);
        ModuleSettings.setAnimationColor(ModuleSettings.CPS, 0x0000FF, config);
        game.run("key d down", "key attack down");
        List<String> frame = frameWith(config);
        game.run("key d up", "key attack up");
        assertTrue(frame.stream().anyMatch(line -> line.matches("text \"FPS: \\d+\" 16,137 #FFFF0000")));
        assertTrue(frame.contains("text \"S\" 54,53 #FFFFFFFF"));
        // The CPS tile picks texture 3 at the default alpha 0xA6 when idle; the same tile is
        // washed blue while attacking.
        assertTrue(frame.contains(TILE + "3.png 10,168..64,186 #A6FFFFFF"), "the CPS tile has its own roundedness");
        // A held tile is washed at alpha 0x55 (85) in its module's animation colour; here that is
        // green for the D key, whose tile is third in the row at x 74.
        assertTrue(frame.contains(TILE + "1.png 74,42..104,72 #5500FF00"), "the held D is washed in the keystrokes colour");
        assertTrue(frame.contains(TILE + "3.png 10,168..64,186 #550000FF"), "CPS is washed while attacking");
        // The keys are already released, so a fresh frame shows no CPS wash.
        assertFalse(frameWith(config).contains(TILE + "3.png 10,168..64,186 #550000FF"));
    }

    @Test
    void armourOptionsChangeValueBarAndLayout() {
        game.run("armor head diamond_helmet 350", "armor feet iron_boots 195");
        ModConfig config = ModConfig.defaults().withArmorValueMode(ModConfig.ARMOR_VALUE_PERCENT).withArmorDurabilityBar(true);
        List<String> frame = frameWith(config);
        // In percent mode, the helmet has 13 of 363 left, which is 3.6% and shows as 4%. The iron
        // boots at 195 damage have none of their 195 left, so they show 0%.
        assertTrue(frame.contains("text \"4%\" 174,18 #FFFFFFFF"));
        assertTrue(frame.contains("text \"0%\" 174,35 #FFFFFFFF"));
        assertTrue(frame.contains("fill 154,30..170,31 #FF202020"));
        // The bar spans 154..170, which is 16 px; 16 × 13 / 363 ≈ 0.57, drawn as 1 px. A piece
        // with nothing left draws the empty fill 154..154.
        assertTrue(frame.contains("fill 154,30..155,31 #FF55D66B"), "13 of 363 fills 1 of 16");
        assertTrue(frame.contains("fill 154,47..154,48 #FF55D66B"), "a broken piece fills nothing");

        frame = frameWith(config.withArmorCompactLayout(true));
        // The compact layout places the pieces side by side in a panel 108 wide and 25 high, the
        // same sizes armorWidth and armorHeight return below.
        assertTrue(frame.contains(TILE + "1.png 150,10..258,35 #A6FFFFFF"), "two columns in one row");
        assertTrue(frame.contains("item iron_boots 206,14..222,30"));
        assertEquals(108, HudRenderer.armorWidth(game.runner.client(), config.withArmorCompactLayout(true), false));
        assertEquals(25, HudRenderer.armorHeight(game.runner.client(), config.withArmorCompactLayout(true), false));
    }

    @Test
    void crosshairTakesTheStyleAndTheInRangePattern() {
        // The normal gradient runs from red at the top to blue at the bottom, as the blend below
        // shows; both in-range colours are green.
        ModConfig.CrosshairStyle style = new ModConfig.CrosshairStyle(null, 0xFF0000, 0x0000FF, 0x00FF00, 0x00FF00);
        ModConfig config = ModConfig.defaults().withShowCustomCrosshair(true).withCrosshairStyle(style);
        List<String> frame = frameWith(config);
        assertFalse(frame.contains("vanilla crosshair"));
        List<String> cells = cells(frame);
        // 80% of 255 is 204 = 0xCC red and 20% is 51 = 0x33 blue.
        assertEquals("fill 213,117..214,118 #FFCC0033", cells.getFirst(), "row 2 blends 80% top and 20% bottom");
        // Each '1' cell is one fill, so the number of fills equals the pattern's count of ones.
        assertEquals(count(ModConfig.defaults().crosshairPattern()), cells.size());

        // With a target in range, the in-range pattern is drawn in its green colours.
        game.run("target on");
        frame = frameWith(config);
        assertEquals(count(style.inRangePattern()), cells(frame).size());
        assertTrue(cells(frame).stream().allMatch(line -> line.endsWith("#FF00FF00")));
        // This frame is taken before target off, so a target is still in range; with the dynamic
        // crosshair disabled, the normal pattern is drawn anyway.
        frame = frameWith(config.withDynamicCrosshairDisabled(true));
        game.run("target off");
        assertEquals(count(ModConfig.defaults().crosshairPattern()), cells(frame).size(), "the dynamic crosshair is off");
        assertTrue(cells(frame).stream().noneMatch(line -> line.endsWith("#FF00FF00")));
        assertTrue(frameWith(config.withShowCustomCrosshair(false)).contains("vanilla crosshair"));
    }

    /** The crosshair's cells: fills around the screen's centre (213, 120). */
    private static List<String> cells(List<String> frame) {
        // Keeps fills whose top-left corner has x from 200 to 219 and y from 110 to 129.
        return frame.stream().filter(line -> line.matches("fill 2[01]\\d,1[12]\\d\\.\\..*")).toList();
    }

    private static long count(String pattern) {
        // Counts the painted cells, the '1' characters.
        return pattern.chars().filter(c -> c == '1').count();
    }

    @Test
    void hiddenChatNoticeStaysHiddenOnEveryJoin() {
        // Joining shows the server-warning toast. Once Hide Chat Notice is switched on, no toast
        // shows at once, and none shows on a later join.
        frameWith(ModConfig.defaults());
        game.run("join", "tick");
        assertFalse(game.frame("toast UNSECURE_SERVER_WARNING").isEmpty());
        game.run("screen pause", "press Keystroke HUD", "press Modules", "press Hide Chat Notice", "press Done");
        assertTrue(game.frame("toast").isEmpty());
        game.run("join", "tick");
        assertTrue(game.frame("toast").isEmpty());
    }
}
