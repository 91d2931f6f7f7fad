// The runner: does the game's part for the stand-in game and no more. It makes the client, starts
// the mod through the client entrypoint of its fabric.mod.json, shows the title screen, then reads
// one command a line from standard input and prints what each shows (see the README).
package standin;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Plays the game's part from a script: the constructor points the update check at the local
 * address unless the config file already names one, builds the client, initializes the mod and
 * opens the title screen, and main passes each non-blank line not starting with # to run. run acts
 * on the first word and changes the client, player, open screen or the stored mouse position, then
 * prints the screen whenever the open one changed. The button that click stores is reused by later
 * drag and release commands. frame returns the HUD, toast and screen draw calls as text lines.
 */
public final class GameRunner {
    /** Where the update check goes unless config/keystroke_update_url.txt already names an address. */
    public static final String LOCAL_UPDATE_URL = "https://localhost:8443/project";
    private final Minecraft client;
    private final PrintStream out;
    private double mouseX;
    private double mouseY;
    private int heldButton;

    public GameRunner(int width, int height, PrintStream out) {
        this.out = out;
        pointUpdateCheckHere();
        client = new Minecraft(width, height);
        // Only the client entrypoints run here; Fabric Loader also runs the main entrypoints
        // before them, which this runner skips.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
        client.setScreenAndShow(new TitleScreen());
    }

    public static void main(String[] args) throws IOException {
        GameRunner runner = new GameRunner(args.length > 1 ? Integer.parseInt(args[0]) : 427, args.length > 1 ? Integer.parseInt(args[1]) : 240, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                runner.run(line.trim());
            } catch (RuntimeException | InterruptedException e) {
                System.out.println("error: " + e);
            }
        }
    }

    public Minecraft client() {
        return client;
    }

    /** Runs one command. */
    public void run(String line) throws InterruptedException {
        String[] a = line.split(" ");
        Screen screen = client.screen;
        switch (a[0]) {
            case "join" -> {
                client.level = new ClientLevel();
                client.player = new LocalPlayer();
                client.setScreenAndShow(null);
                client.gui.toastManager().addToast(new SystemToast(SystemToast.SystemToastId.UNSECURE_SERVER_WARNING, Component.literal("Chat messages can't be verified"), Component.literal("This server does not sign chat messages.")));
            }
            case "key" -> {
                boolean down = a[2].equals("down");
                key(a[1]).setDown(down);
                if (a[1].equals("sprint") && client.player != null) client.player.setSprinting(down);
                if (a[1].equals("sneak") && client.player != null) client.player.setShiftKeyDown(down);
            }
            case "effect" -> client.player.addEffect(new MobEffectInstance(MobEffects.byId(a[1]), Integer.parseInt(a[3]) * 20, Integer.parseInt(a[2]) - 1));
            case "armor" -> {
                ItemStack stack = new ItemStack(Items.byId(a[2]));
                stack.setDamageValue(Integer.parseInt(a[3]));
                client.player.setItemSlot(EquipmentSlot.valueOf(a[1].toUpperCase()), stack);
            }
            case "target" -> client.crosshairPickEntity = a[1].equals("on") ? new Entity() : null;
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    if (client.player != null) client.player.tick();
                    // Only the player is ticked and only the end-of-tick listeners fire; Fabric
                    // also fires START_CLIENT_TICK, and the game ticks the level, which this
                    // runner does not.
                    for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(client);
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "size" -> {
                client.getWindow().setGuiScaledSize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                if (screen != null) screen.init(client, Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            }
            case "screen" -> client.setScreenAndShow(switch (a[1]) {
                case "title" -> new TitleScreen();
                case "pause" -> new PauseScreen();
                case "modmenu" -> FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst().getModConfigScreenFactory().create(screen);
                default -> null;
            });
            case "click" -> {
                move(a);
                heldButton = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, heldButton), false);
            }
            case "drag" -> {
                double fromX = mouseX, fromY = mouseY;
                move(a);
                screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, heldButton), mouseX - fromX, mouseY - fromY);
            }
            case "release" -> {
                move(a);
                screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, heldButton));
            }
            case "scroll" -> {
                move(a);
                screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3]));
            }
            case "press" -> {
                AbstractWidget widget = widget(line.substring(6));
                mouseX = widget.getX() + widget.getWidth() / 2.0;
                mouseY = widget.getY() + widget.getHeight() / 2.0;
                screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
                screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, 0));
            }
            case "type" -> {
                if (screen.getFocused() instanceof EditBox box) box.setValue(line.length() > 5 ? line.substring(5) : "");
            }
            case "esc" -> screen.onClose();
            case "frame" -> frame().forEach(out::println);
            case "widgets" -> {
                for (AbstractWidget w : screen.widgetList()) {
                    out.println((w.getClass().isAnonymousClass() ? w.getClass().getSuperclass() : w.getClass()).getSimpleName() + " \"" + text(w) + "\" " + w.getX() + " " + w.getY() + " " + w.getWidth() + " " + w.getHeight() + (w.active ? " active" : " inactive") + (w.visible ? " visible" : " hidden"));
                }
            }
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
        if (client.screen != screen) out.println("screen: " + (client.screen == null ? "none" : client.screen.getClass().getSimpleName() + " \"" + client.screen.getTitle().getString() + "\""));
    }

    /** Draws the HUD (in a world) and then the open screen with the screen events; one line per draw call. */
    public List<String> frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.frameDrawn();
        if (client.level != null) HudElementRegistry.extractAll(graphics, runsNormally -> 1.0F);
        client.gui.toastManager().extractRenderState(graphics);
        Screen screen = client.screen;
        if (screen != null) {
            int x = (int) mouseX, y = (int) mouseY;
            for (ScreenEvents.BeforeExtract listener : ScreenEvents.beforeExtract(screen).listeners()) listener.beforeExtract(screen, graphics, x, y, 1.0F);
            screen.extractBackground(graphics, x, y, 1.0F);
            screen.extractRenderState(graphics, x, y, 1.0F);
            for (ScreenEvents.AfterExtract listener : ScreenEvents.afterExtract(screen).listeners()) listener.afterExtract(screen, graphics, x, y, 1.0F);
        }
        return graphics.calls();
    }

    /** The visible widget whose text is the label, or whose text is "label: value". */
    public AbstractWidget widget(String label) {
        for (AbstractWidget w : client.screen.widgetList()) {
            if (w.visible && (text(w).equals(label) || text(w).startsWith(label + ": "))) return w;
        }
        throw new IllegalArgumentException("no visible widget \"" + label + "\"");
    }

    private static String text(AbstractWidget widget) {
        return widget instanceof EditBox box ? box.getValue() : widget.getMessage().getString();
    }

    private void move(String[] a) {
        mouseX = Double.parseDouble(a[1]);
        mouseY = Double.parseDouble(a[2]);
    }

    private KeyMapping key(String name) {
        return switch (name) {
            case "w" -> client.options.keyUp;
            case "a" -> client.options.keyLeft;
            case "s" -> client.options.keyDown;
            case "d" -> client.options.keyRight;
            case "attack" -> client.options.keyAttack;
            case "use" -> client.options.keyUse;
            case "sprint" -> client.options.keySprint;
            case "sneak" -> client.options.keyShift;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** A missing or blank override file would send the check to the public address: it is pointed here first. */
    private static void pointUpdateCheckHere() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("keystroke_update_url.txt");
        try {
            if (Files.exists(file) && !Files.readString(file).isBlank()) return;
            Files.createDirectories(file.getParent());
            Files.writeString(file, System.getProperty("update.url", LOCAL_UPDATE_URL));
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }
}
