/*
 * Counts left clicks in a sliding one-second window. tick, called from each HUD render, records a
 * timestamp when the attack key goes from up to down and drops stamps older than the window;
 * currentCps prunes the same way and returns how many remain. Both methods share the static deque
 * and last-state flag.
 */
package dev.mitera.keystrokemod;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;

public final class ClickCounter {
    private static final long WINDOW_MS = 1000L;
    private static final Deque<Long> LEFT_CLICKS = new ArrayDeque<>();
    private static boolean lastAttackState;

    private ClickCounter() {
    }

    public static void tick(Minecraft client) {
        long now = System.currentTimeMillis();
        boolean attackPressed = client.options != null && client.options.keyAttack.isDown();

        if (attackPressed && !lastAttackState) {
            LEFT_CLICKS.addLast(now);
        }

        lastAttackState = attackPressed;

        while (!LEFT_CLICKS.isEmpty() && now - LEFT_CLICKS.peekFirst() > WINDOW_MS) {
            LEFT_CLICKS.removeFirst();
        }
    }

    public static int currentCps() {
        long now = System.currentTimeMillis();
        while (!LEFT_CLICKS.isEmpty() && now - LEFT_CLICKS.peekFirst() > WINDOW_MS) {
            LEFT_CLICKS.removeFirst();
        }
        return LEFT_CLICKS.size();
    }
}
