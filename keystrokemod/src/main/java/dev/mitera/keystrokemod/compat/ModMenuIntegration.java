/*
 * Gives Mod Menu a factory that builds the mod's config screen over the screen it is opened from.
 */
package dev.mitera.keystrokemod.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.mitera.keystrokemod.KeystrokeModClient;
import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.ui.ModConfigScreen;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            ModConfig config = KeystrokeModClient.config();
            // Falls back to fresh defaults when config() returns null; otherwise passes
            // config.copy() to the screen.
            return new ModConfigScreen(parent, config == null ? ModConfig.defaults() : config.copy());
        };
    }
}
