// Stand-in for the game's system toast: an id, a title and a message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public enum SystemToastId { UNSECURE_SERVER_WARNING }

    private final SystemToastId id;
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void forceHide(ToastManager manager, SystemToastId id) {
        // The toast goes at once here, whereas the game marks it to hide and lets it slide out.
        manager.visible.removeIf(toast -> toast.id == id);
    }

    @Override
    public String toString() {
        return id + " \"" + title.getString() + "\" \"" + message.getString() + "\"";
    }
}
