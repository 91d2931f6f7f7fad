/*
 * Checks the HUD as drawn on default settings for live input: held keys, clicks per second, potion
 * effects, armour durability and the sprint and crouch tiles. Each test sets input through
 * game.run, reads the drawn frame, and releases held keys afterwards so that no key stays down
 * into another test.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HudTest {
    private static TestGame game;

    @BeforeAll
    static void join() {
        game = TestGame.joined();
    }

    @Test
    void heldKeyTileIsWashedAndItsTextDark() {
        game.run("key w down");
        List<String> frame = game.frame();
        game.run("key w up");
        int w = frame.indexOf("text \"W\" 54,21 #FF000000");
        assertTrue(w > 1, "held W has dark text");
        // The washed tile is drawn just before the letter, so the text lands on top. The check w >
        // 1 also rules out the -1 that indexOf returns for a missing line.
        assertEquals("blit keystroke_mod:textures/gui/tile_inactive_1.png 42,10..72,40 #55FFFFFF", frame.get(w - 1));
        assertTrue(frame.contains("text \"A\" 22,53 #FFFFFFFF"));
        assertTrue(frame.contains("text \"RMB\" 72,85 #FFFFFFFF"));
    }

    @Test
    void cpsCountsEachPressOnceWithinTheLastSecond() {
        game.run("key attack down");
        game.frame();
        game.frame();
        game.run("key attack up");
        game.frame();
        game.run("key attack down");
        // The attack held over two frames counts once, and the press after the release adds one
        // more, which makes 2.
        assertEquals(List.of("text \"CPS: 2\" 16,173 #FFFFFFFF"), game.frame("text \"CPS"));
        // After 1100 ms both presses fall outside the last second, which leaves 0.
        game.run("key attack up", "wait 1100");
        assertEquals(List.of("text \"CPS: 0\" 16,173 #FFFFFFFF"), game.frame("text \"CPS"));
    }

    @Test
    void effectsShowLongestFirstWithRomanLevelAndTime() {
        game.run("effect haste 1 30", "effect speed 2 90", "tick 20");
        // After 20 ticks, one second, the 90 s effect shows 01:29 and the 30 s one shows 00:29.
        // The longer effect is listed first, and each effect takes two rows 9 px apart, starting
        // at y 210.
        assertEquals(List.of("text \"Speed II\" 24,210 #FFFFFFFF", "text \"01:29\" 24,219 #FFFFFFFF",
                "text \"Haste I\" 24,228 #FFFFFFFF", "text \"00:29\" 24,237 #FFFFFFFF"),
                game.frame().stream().filter(line -> line.startsWith("text") && line.contains("\" 24,2")).toList());
        game.run("effect strength 12 1");
        // The one-second strength is the shortest, so it comes third, at 210 + 2 × 18 = 246.
        assertTrue(game.frame().contains("text \"Strength 12\" 24,246 #FFFFFFFF"), "levels past X show as digits");
    }

    @Test
    void armourShowsRemainingDurabilityAndMarksBreakingPieces() {
        game.run("armor head diamond_helmet 350", "armor feet iron_boots 10");
        List<String> frame = game.frame();
        assertTrue(frame.contains("item diamond_helmet 154,14..170,30"));
        assertTrue(frame.contains("text \"13\" 174,18 #FFFFFFFF"));
        // A diamond helmet lasts 363, so 350 damage leaves 13, which earns the red mark. The iron
        // boots at 10 damage keep 185 of 195 and get no mark.
        assertTrue(frame.contains("fill 168,16..172,20 #FFFF4B4B"), "13 of 363 left is about to break");
        assertTrue(frame.contains("text \"185\" 174,35 #FFFFFFFF"));
        assertEquals(1, frame.stream().filter(line -> line.endsWith("#FFFF4B4B")).count());
        // #FF202020 is the durability bar's background, which HudStyleTest shows once the bar is
        // switched on.
        assertTrue(frame.stream().noneMatch(line -> line.endsWith("#FF202020")), "no durability bar while it is off");
    }

    @Test
    void sprintAndCrouchTilesAreMarkedWhileMoving() {
        game.run("key sprint down");
        List<String> frame = game.frame();
        game.run("key sprint up");
        // Sprint is drawn dark only while the sprint key is held; Crouch turns dark once sneaking
        // starts.
        assertTrue(frame.contains("text \"Sprint\" 14,185 #FF000000"));
        assertTrue(frame.contains("text \"Crouch\" 14,209 #FFFFFFFF"));
        game.run("key sneak down");
        assertTrue(game.frame().contains("text \"Crouch\" 14,209 #FF000000"));
        game.run("key sneak up");
    }
}
