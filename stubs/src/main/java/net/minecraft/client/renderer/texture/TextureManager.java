// Stand-in for the game's texture manager: textures registered at run time, and those shipped
// on the classpath under assets/<namespace>/<path>.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> registered = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        registered.put(id, texture);
    }

    /** True when the texture is registered or shipped; a draw of anything else shows the missing-texture pattern. */
    public boolean exists(Identifier id) {
        return registered.containsKey(id) || TextureManager.class.getClassLoader().getResource("assets/" + id.namespace() + "/" + id.path()) != null;
    }
}
