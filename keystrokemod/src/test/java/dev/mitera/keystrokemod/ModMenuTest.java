/*
 * Opens the settings through the Mod Menu entry both before and after the client has started, and
 * checks which settings the screen shows at each point.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.mitera.keystrokemod.compat.ModMenuIntegration;
import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.ui.ModConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;

class ModMenuTest {
    @Test
    void configButtonOpensSettingsOnDefaultsUntilSettingsAreLoaded() {
        TestGame.configDir();
        TestGame.write("keystroke_mod.json", new com.google.gson.Gson().toJson(ModConfig.defaults().withOpacity(40)));
        Minecraft client = new Minecraft(427, 240);
        client.setScreenAndShow(new ModMenuIntegration().getModConfigScreenFactory().create(null));
        // Before the client starts, the file's opacity of 40 is not loaded yet, so the 13th widget
        // still shows the default 65%.
        assertEquals("Opacity: 65%", client.screen.widgetList().get(12).getMessage().getString());

        TestGame game = TestGame.start();
        game.run("screen modmenu");
        assertInstanceOf(ModConfigScreen.class, game.runner.client().screen);
        assertEquals("Opacity: 40%", game.runner.widget("Opacity").getMessage().getString());
        game.run("press Done");
        // Done goes back to the title screen the started client was showing.
        assertInstanceOf(TitleScreen.class, game.runner.client().screen);
    }
}
