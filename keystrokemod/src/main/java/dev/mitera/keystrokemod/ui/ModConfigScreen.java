/*
 * A settings screen that edits a working ModConfig and draws live HUD previews that can be dragged
 * into place with the left mouse button. Widgets are built by init, which runs again on every
 * rebuildWidgets call. It picks content from the tab and modulePage fields, and in the frosted
 * layout from the dock setting (0 centre, 1 right, 2 left). Config edits replace the config field
 * with the result of a with-method, and the result is written out in onClose. Sprint and crouch
 * entries live in MovementSettings.INSTANCE instead; they are changed in place and saved
 * separately. Colour pickers and the crosshair editor open with this screen as their parent.
 */
package dev.mitera.keystrokemod.ui;

import dev.mitera.keystrokemod.ClickCounter;
import dev.mitera.keystrokemod.HudRenderer;
import dev.mitera.keystrokemod.KeystrokeModClient;
import dev.mitera.keystrokemod.config.FontSettings;
import dev.mitera.keystrokemod.config.HudTheme;
import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.config.ModuleSettings;
import dev.mitera.keystrokemod.config.MovementSettings;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ModConfigScreen extends Screen {
    /**
     * The sprint or crouch entry being dragged. It is non-null only from a left press on its
     * preview until the release. mouseDragged and mouseReleased check it before dragTarget.
     */
    private MovementSettings.Entry movementDrag;
    private final Screen parent;
    /**
     * The working copy of the settings. Widget callbacks swap in the result of a with-method, and
     * onClose passes the final value to KeystrokeModClient.saveConfig.
     */
    private ModConfig config;
    /**
     * The config-backed preview being dragged. NONE when no such drag is active; movement drags
     * use movementDrag instead.
     */
    private DragTarget dragTarget = DragTarget.NONE;
    /**
     * The offset from the dragged element's top-left corner to the press point, so the element
     * does not jump under the cursor. A press at (120,50) on an element at (100,40) stores
     * (20,10); dragging to (200,90) then places it at (180,80).
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Kept as fields so the current tab and module sub-page survive rebuildWidgets. modulePage
     * only affects the GENERAL tab.
     */
    private Tab tab = Tab.GENERAL;
    private ModulePage modulePage = ModulePage.NONE;
    /**
     * Set only when the theme tab is built, so it can be null or hold a widget from an earlier
     * build. applyTheme checks for null before writing to it.
     */
    private EditBox customThemeNameBox;
    /**
     * Pixels scrolled in the side-docked list. layoutSidebar and mouseScrolled clamp it to
     * 0..sidebarMaxScroll().
     */
    private int sidebarScroll;

    /**
     * parent is shown again by onClose. config becomes the working copy that all controls edit.
     */
    public ModConfigScreen(Screen parent, ModConfig config) {
        super(Component.translatable("screen.keystroke_mod.title"));
        this.parent = parent;
        this.config = config;
    }

    /**
     * Widgets are added in a fixed order that layoutSidebar depends on. Index 0 is the layout
     * toggle and 1 is the dock button; in the frosted layout, 2–4 are the tab buttons and the last
     * two are Reset and Done. Adding a widget before the tab content would shift these slots in
     * the sidebar layout.
     */
    @Override
    protected void init() {
        int left = contentLeft();
        // The frosted layout centres a 250-px block but never starts above y 52: a height of 480
        // gives 115, and a height of 300 gives 52. The classic layout uses height/2 - 142, so a
        // height of 480 gives 98.
        int top = config.frostedUi() ? Math.max(52, (this.height - 250) / 2) : this.height / 2 - 142;
        // Clears any element drag when widgets are rebuilt. movementDrag is not reset here.
        dragTarget = DragTarget.NONE;
        // Flips the layout flag and rebuilds, so every position below is recomputed for the other
        // layout.
        addRenderableWidget(Button.builder(Component.literal(config.frostedUi() ? "Old UI" : "New UI"), button -> {
            config = config.withFrostedUi(!config.frostedUi());
            rebuildWidgets();
        }).bounds(config.frostedUi() ? left + 242 : this.width - 76, config.frostedUi() ? top - 38 : 8, 68, 20).build());
        if (config.frostedUi()) {
            // floorMod maps any stored dock value, negative ones included, onto 0..2. The button
            // only ever adds 1, so a stored 5 shows "Left" and the next press wraps it to
            // "Center".
            String label = new String[]{"Center", "Right", "Left"}[Math.floorMod(config.settingsDock(), 3)];
            addRenderableWidget(Button.builder(Component.literal("Panel: " + label), button -> {
                config = config.withSettingsDock(config.settingsDock() + 1);
                rebuildWidgets();
            }).bounds(left + 200, top - 16, 110, 14).build());
        }

        // Tab buttons use indices 0–2, which addTabButton turns into x offsets of 0, 79 and 158.
        addTabButton(left, top, 0, Tab.GENERAL, "screen.keystroke_mod.tab_general");
        addTabButton(left, top, 1, Tab.MODULES, "screen.keystroke_mod.tab_modules");
        addTabButton(left, top, 2, Tab.THEME, "screen.keystroke_mod.tab_theme");

        int contentTop = top + 28;
        switch (tab) {
            case GENERAL -> buildGeneralTab(left, contentTop);
            case MODULES -> buildModulesTab(left, contentTop);
            case THEME -> buildThemeTab(left, contentTop);
        }
        // Reset restores defaults but keeps the layout and dock choice, so the screen does not
        // change shape under the cursor. Sprint and crouch entries in MovementSettings are not
        // touched.
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.reset"), button -> {
            config = ModConfig.defaults().withFrostedUi(config.frostedUi()).withSettingsDock(config.settingsDock());
            rebuildWidgets();
        }).bounds(left, config.frostedUi() ? Math.min(this.height - 28, top + 218) : top + 340, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.done"), button -> onClose())
                .bounds(left + 160, config.frostedUi() ? Math.min(this.height - 28, top + 218) : top + 340, 150, 20).build());
        // Runs after every widget exists, because layoutSidebar overrides the bounds set above.
        // Those bounds only take effect in the centred and classic layouts.
        if (sideDocked()) layoutSidebar();
    }

    @Override
    public void onClose() {
        // Movement entries and the config are saved separately, then the parent screen is
        // restored; without a client instance nothing is shown.
        MovementSettings.INSTANCE.save();
        KeystrokeModClient.saveConfig(config);
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        // With the frosted layout and a world loaded, the default background is skipped so the
        // world stays visible behind the previews and panel.
        if (config.frostedUi() && minecraft != null && minecraft.level != null) return;
        super.extractBackground(context, mouseX, mouseY, deltaTicks);
    }

    /**
     * The frosted path draws the previews first, then the panel, then the widgets through
     * FrostedUi.widgets, so the panel covers any preview beneath it; it never calls super. The
     * classic path draws widgets through super and then the previews on top.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        if (config.frostedUi()) {
            renderPreviews(context, mouseX, mouseY);
            if (sideDocked()) {
                int x = sidebarX();
                FrostedUi.panel(context, x, 4, 184, this.height - 8);
                FrostedUi.brand(context, x + 6, 9);
                FrostedUi.widgets(context, children(), mouseX, mouseY, deltaTicks);
                // The scroll hint appears only when the list is taller than its viewport.
                if (sidebarMaxScroll() > 0) context.centeredText(font, FrostedUi.text("Scroll for more"), x + 92, this.height - 48, 0xFFACBFDF);
                return;
            }
            int left = contentLeft();
            // Same top formula as init and mouseClicked; the three must stay in step or the panel,
            // widgets and click area drift apart.
            int top = Math.max(52, (this.height - 250) / 2);
            // The panel height is capped at 296 and shrinks so the panel stays within the screen's
            // bottom edge.
            FrostedUi.panel(context, left - 12, top - 48, 334, Math.min(296, this.height - top + 40));
            FrostedUi.brand(context, left, top - 42);
            FrostedUi.widgets(context, children(), mouseX, mouseY, deltaTicks);
            if (tab == Tab.THEME) {
                renderThemePreview(context, left, top + 92);
            }
            return;
        }
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        // A dark strip sized to the label's text width plus 10 px of padding.
        context.fill(4, 4, 4 + font.width("Made by Nightowl") + 10, 18, 0xD0000000);
        context.text(font, "Made by Nightowl", 9, 8, 0xFFFFFFFF);
        context.centeredText(font, title, this.width / 2, 18, 0xFFFFFFFF);
        context.centeredText(font, Component.translatable("screen.keystroke_mod.drag_hint"), this.width / 2, 32, 0xFFD0D0D0);
        if (tab == Tab.THEME) {
            renderThemePreview(context, this.width / 2 - 155, this.height / 2 - 22);
        }
        renderPreviews(context, mouseX, mouseY);
    }

    /**
     * The movement HUD is always drawn. The outline is clamped on screen the same way mouseClicked
     * clamps the hit box, so the two match. Each other module's preview is drawn only when shown;
     * its last argument flags the one being dragged.
     */
    private void renderPreviews(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        HudRenderer.renderMovement(context, config);
        if (movementDrag != null) {
            boolean sprint = movementDrag == MovementSettings.INSTANCE.sprint;
            int w = HudRenderer.movementWidth(sprint, movementDrag.scale);
            int h = HudRenderer.metricHeight(movementDrag.scale);
            HudRenderer.drawDragOutline(context, Math.max(0, Math.min(movementDrag.x, this.width - w)), Math.max(0, Math.min(movementDrag.y, this.height - h)), w, h, mouseX, mouseY);
        }
        if (config.showKeystrokes()) HudRenderer.renderKeystrokesPreview(context, config, mouseX, mouseY, dragTarget == DragTarget.KEYSTROKES);
        if (config.showFps()) HudRenderer.renderFpsPreview(context, config, mouseX, mouseY, dragTarget == DragTarget.FPS);
        if (config.showCps()) HudRenderer.renderCpsPreview(context, config, mouseX, mouseY, dragTarget == DragTarget.CPS);
        if (config.showPotions()) HudRenderer.renderPotionPreview(context, config, mouseX, mouseY, dragTarget == DragTarget.POTIONS);
        if (config.showArmor()) HudRenderer.renderArmorPreview(context, config, mouseX, mouseY, dragTarget == DragTarget.ARMOR);
    }

    /**
     * Order of checks: any widget under the cursor gets the click first. In the frosted layout the
     * panel area then swallows clicks, so previews beneath it cannot be grabbed. For the left
     * button, sprint is tried, then crouch, keystrokes, FPS, CPS, potions and armor. The first hit
     * starts the drag, so overlapping previews resolve in that order.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(click.x(), click.y())) return super.mouseClicked(click, doubled);
        }
        if (config.frostedUi()) {
            int top = Math.max(52, (this.height - 250) / 2);
            boolean inPanel = sideDocked()
                    ? isInside(click.x(), click.y(), sidebarX(), 4, 184, this.height - 8)
                    : isInside(click.x(), click.y(), contentLeft() - 12, top - 48, 334, Math.min(296, this.height - top + 40));
            if (inPanel) return super.mouseClicked(click, doubled);
        }
        if (click.button() == 0) {
            for (boolean sprint : new boolean[]{true, false}) {
                MovementSettings.Entry entry = MovementSettings.INSTANCE.get(sprint);
                int w = HudRenderer.movementWidth(sprint, entry.scale);
                int h = HudRenderer.metricHeight(entry.scale);
                // Clamps the stored position onto the screen so the hit box matches where the
                // preview is drawn. With a screen width of 400, w = 60 and entry.x = 380, the box
                // starts at 340.
                int x = Math.max(0, Math.min(entry.x, this.width - w));
                int y = Math.max(0, Math.min(entry.y, this.height - h));
                if (entry.enabled && isInside(click.x(), click.y(), x, y, w, h)) {
                    // Offsets are taken from the clamped position, so the first drag event moves
                    // the entry from where it was visibly drawn.
                    movementDrag = entry; dragOffsetX = (int)click.x()-x; dragOffsetY = (int)click.y()-y; setDragging(true); return true;
                }
            }
            if (config.showKeystrokes() && isInside(click.x(), click.y(), config.keystrokesX(), config.keystrokesY(), HudRenderer.keystrokesWidth(config), HudRenderer.keystrokesHeight(config))) {
                return startDrag(click, DragTarget.KEYSTROKES, config.keystrokesX(), config.keystrokesY());
            }
            // FPS width is measured from the current label text, so the hit box follows the
            // label's length as the frame rate changes.
            if (config.showFps() && minecraft != null && isInside(click.x(), click.y(), config.fpsX(), config.fpsY(), HudRenderer.metricWidth(minecraft, "FPS: " + minecraft.getFps(), config.fpsScale()), HudRenderer.metricHeight(config.fpsScale()))) {
                return startDrag(click, DragTarget.FPS, config.fpsX(), config.fpsY());
            }
            if (config.showCps() && minecraft != null && isInside(click.x(), click.y(), config.cpsX(), config.cpsY(), HudRenderer.metricWidth(minecraft, "CPS: " + ClickCounter.currentCps(), config.cpsScale()), HudRenderer.metricHeight(config.cpsScale()))) {
                return startDrag(click, DragTarget.CPS, config.cpsX(), config.cpsY());
            }
            if (config.showPotions() && minecraft != null && isInside(click.x(), click.y(), config.potionX(), config.potionY(), HudRenderer.potionWidth(config), HudRenderer.potionHeight(minecraft, config, true))) {
                return startDrag(click, DragTarget.POTIONS, config.potionX(), config.potionY());
            }
            if (config.showArmor() && isInside(click.x(), click.y(), config.armorX(), config.armorY(), HudRenderer.armorWidth(minecraft, config, true), HudRenderer.armorHeight(minecraft, config, true))) {
                return startDrag(click, DragTarget.ARMOR, config.armorX(), config.armorY());
            }
        }
        return super.mouseClicked(click, doubled);
    }

    /**
     * Movement entries have their x and y fields written directly. Config previews produce a new
     * config through their with*Position method. Both kinds are clamped so the whole element stays
     * on screen.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (click.button() == 0 && movementDrag != null) {
            boolean sprint = movementDrag == MovementSettings.INSTANCE.sprint;
            movementDrag.x = Math.max(0, Math.min((int)click.x()-dragOffsetX, this.width-HudRenderer.movementWidth(sprint, movementDrag.scale)));
            movementDrag.y = Math.max(0, Math.min((int)click.y()-dragOffsetY, this.height-HudRenderer.metricHeight(movementDrag.scale)));
            return true;
        }
        if (click.button() == 0 && dragTarget != DragTarget.NONE) {
            if (dragTarget == DragTarget.KEYSTROKES) {
                // clamp keeps the keystrokes block on screen. With width 400, block width 70,
                // cursor x 390 and offset 10, the candidate 380 is clamped to 330.
                int x = clamp((int) click.x() - dragOffsetX, 0, this.width - HudRenderer.keystrokesWidth(config));
                int y = clamp((int) click.y() - dragOffsetY, 0, this.height - HudRenderer.keystrokesHeight(config));
                config = config.withKeystrokesPosition(x, y);
            } else if (dragTarget == DragTarget.FPS && minecraft != null) {
                int width = HudRenderer.metricWidth(minecraft, "FPS: " + minecraft.getFps(), config.fpsScale());
                int x = clamp((int) click.x() - dragOffsetX, 0, this.width - width);
                int y = clamp((int) click.y() - dragOffsetY, 0, this.height - HudRenderer.metricHeight(config.fpsScale()));
                config = config.withFpsPosition(x, y);
            } else if (dragTarget == DragTarget.CPS && minecraft != null) {
                int width = HudRenderer.metricWidth(minecraft, "CPS: " + ClickCounter.currentCps(), config.cpsScale());
                int x = clamp((int) click.x() - dragOffsetX, 0, this.width - width);
                int y = clamp((int) click.y() - dragOffsetY, 0, this.height - HudRenderer.metricHeight(config.cpsScale()));
                config = config.withCpsPosition(x, y);
            } else if (dragTarget == DragTarget.POTIONS && minecraft != null) {
                int x = clamp((int) click.x() - dragOffsetX, 0, this.width - HudRenderer.potionWidth(config));
                int y = clamp((int) click.y() - dragOffsetY, 0, this.height - HudRenderer.potionHeight(minecraft, config, true));
                config = config.withPotionPosition(x, y);
            } else if (dragTarget == DragTarget.ARMOR) {
                int x = clamp((int) click.x() - dragOffsetX, 0, this.width - HudRenderer.armorWidth(minecraft, config, true));
                int y = clamp((int) click.y() - dragOffsetY, 0, this.height - HudRenderer.armorHeight(minecraft, config, true));
                config = config.withArmorPosition(x, y);
            }
            // The event is consumed whenever a config drag is active, even if the branch for it
            // was skipped because no client was available.
            return true;
        }
        return super.mouseDragged(click, deltaX, deltaY);
    }

    /**
     * Releasing a movement drag saves MovementSettings at once. Config previews keep their new
     * position only in the working config until onClose.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        if (click.button() == 0 && movementDrag != null) { movementDrag = null; MovementSettings.INSTANCE.save(); setDragging(false); return true; }
        if (click.button() == 0 && dragTarget != DragTarget.NONE) {
            dragTarget = DragTarget.NONE;
            setDragging(false);
            return true;
        }
        return super.mouseReleased(click);
    }

    /**
     * True only for the frosted layout with a dock of 1 (right) or 2 (left).
     */
    private boolean sideDocked() { return config.frostedUi() && Math.floorMod(config.settingsDock(), 3) != 0; }

    /**
     * The sidebar is 184 px wide with a 4-px margin, so the right dock starts at width - 188.
     */
    private int sidebarX() { return Math.floorMod(config.settingsDock(), 3) == 1 ? this.width - 188 : 4; }

    /**
     * Children that are AbstractWidgets, in the order they were added; layoutSidebar assigns slots
     * by this index.
     */
    private List<AbstractWidget> sidebarWidgets() { return children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList(); }

    /**
     * The first seven widgets sit in fixed header and footer slots, and every other widget takes a
     * 24-px row. With 20 widgets and a height of 400: 13 × 24 = 312 px of rows, a viewport of 220,
     * so the maximum scroll is 92.
     */
    private int sidebarMaxScroll() {
        int scrollable = Math.max(0, (sidebarWidgets().size() - 7) * 24);
        int viewport = Math.max(20, this.height - 180);
        return Math.max(0, scrollable - viewport);
    }

    /**
     * Places widgets by index: 0 (64 wide) and 1 (96 wide) at y 46; 2 and 3 (80 wide) at y 74; 4
     * (164 wide) at y 98. The last two (80 wide) sit at height - 32. All others form a scrolled
     * column starting at y 132.
     */
    private void layoutSidebar() {
        List<AbstractWidget> widgets = sidebarWidgets();
        int x = sidebarX() + 10;
        // Re-clamps the scroll because a rebuild can leave fewer widgets and a smaller maximum
        // than before.
        sidebarScroll = Math.max(0, Math.min(sidebarScroll, sidebarMaxScroll()));
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            // Defaults for every widget; the branches below override width, x and y for their
            // slots.
            widget.visible = true; widget.setWidth(164); widget.setX(x); widget.setHeight(20);
            if (i < 2) { widget.setWidth(i == 0 ? 64 : 96); widget.setX(x + (i == 0 ? 0 : 68)); widget.setY(46); }
            else if (i < 5) { widget.setWidth(i == 4 ? 164 : 80); widget.setX(x + (i == 3 ? 84 : 0)); widget.setY(i == 4 ? 98 : 74); }
            else if (i >= widgets.size() - 2) { widget.setWidth(80); widget.setX(x + (i - (widgets.size() - 2)) * 84); widget.setY(this.height - 32); }
            else {
                // Row i is placed at 132 + (i - 5) × 24, shifted up by the scroll.
                int y = 132 + (i - 5) * 24 - sidebarScroll;
                widget.setY(y);
                // Rows not fully inside the band from 132 to height - 52 are hidden so they cannot
                // overlap the header or footer. With a height of 400, a row is shown only if its y
                // lies in 132..328.
                widget.visible = y >= 132 && y + 20 <= this.height - 52;
            }
        }
    }

    /**
     * Inside the sidebar, each wheel step moves the list 24 px, and a positive vertical value
     * scrolls back up: a scroll of 48 becomes 24. The list is then laid out again.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (sideDocked() && isInside(mouseX, mouseY, sidebarX(), 4, 184, this.height - 8)) {
            sidebarScroll = Math.max(0, Math.min(sidebarMaxScroll(), sidebarScroll - (int) (vertical * 24)));
            layoutSidebar();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    /**
     * The classic layout, and screens narrower than 358, centre a 310-wide column at width/2 -
     * 155. Otherwise the dock picks the column: at width 854, centre gives 272, right gives 520,
     * left gives 24.
     */
    private int contentLeft() {
        if (!config.frostedUi() || this.width < 358) return this.width / 2 - 155;
        return switch (Math.floorMod(config.settingsDock(), 3)) {
            case 1 -> this.width - 334;
            case 2 -> 24;
            default -> this.width / 2 - 155;
        };
    }

    /**
     * Package-private access to the layout flag.
     */
    boolean frostedUi() { return config.frostedUi(); }

    /**
     * Swaps the working config without touching widgets, which keep the values they were built
     * with until init runs again.
     */
    void replaceConfig(ModConfig config) { this.config = config; }

    /**
     * With a module page selected, that page's settings replace the grid. Otherwise eight module
     * buttons fill a two-column grid: i = 5 lands in column 1, row 2, at (left + 160, top + 56).
     * The opacity slider and font control follow below.
     */
    private void buildGeneralTab(int left, int top) {
        if (modulePage != ModulePage.NONE) { buildModuleSettings(left, top, modulePage); return; }
        ModulePage[] modules = {ModulePage.KEYSTROKES, ModulePage.FPS, ModulePage.CPS, ModulePage.POTIONS, ModulePage.ARMOR, ModulePage.CROSSHAIR, ModulePage.SPRINT, ModulePage.CROUCH};
        for (int i = 0; i < modules.length; i++) {
            ModulePage module = modules[i];
            addRenderableWidget(Button.builder(Component.literal(moduleName(module)), button -> { modulePage = module; rebuildWidgets(); }).bounds(left + (i % 2) * 160, top + (i / 2) * 28, 150, 22).build());
        }
        addRenderableWidget(opacitySlider(left, top + 120, 310));
        if (!config.frostedUi()) {
            Button fontButton = Button.builder(Component.literal("[!] Font only works in New UI"), button -> {}).bounds(left, top + 150, 310, 20).build();
            fontButton.active = false;
            addRenderableWidget(fontButton);
            return;
        }
        // The font choice goes straight to FontSettings when cycled and is not part of the working
        // config.
        addRenderableWidget(CycleButton.builder(FrostedUi::text, FontSettings.selected())
                .withValues(new String[]{"Noto Sans Bold", "Lato Bold", "Minecraft"})
                .create(left, top + 150, 310, 20, Component.literal("Font"), (button, value) -> FontSettings.select(value)));
    }

    /**
     * Each page gets a back button, a visibility toggle and a size slider. Crosshair returns early
     * with an editor button. Other modules get roundedness and text colour, and more controls for
     * keystrokes, CPS and armor.
     */
    private void buildModuleSettings(int left, int top, ModulePage module) {
        addRenderableWidget(Button.builder(Component.literal("< Back"), button -> { modulePage = ModulePage.NONE; rebuildWidgets(); }).bounds(left, top, 96, 20).build());
        addRenderableWidget(CycleButton.onOffBuilder(moduleVisible(module)).create(left + 106, top, 204, 20, Component.literal(moduleName(module)), (button, value) -> setModuleVisible(module, value)));
        addRenderableWidget(scaleSlider(left, top + 30, 310, Component.literal(moduleName(module) + " Size"), moduleScale(module), value -> setModuleScale(module, value)));
        if (module == ModulePage.CROSSHAIR) {
            addRenderableWidget(Button.builder(Component.literal("Edit Crosshair"), button -> { if (minecraft != null) minecraft.setScreenAndShow(new CrosshairEditorScreen(this, config.copy())); }).bounds(left, top + 62, 310, 22).build());
            return;
        }
        // Only reached for non-crosshair pages; the early return above keeps moduleKey from
        // throwing.
        String key = moduleKey(module);
        addRenderableWidget(moduleRoundednessSlider(left, top + 62, 150, key));
        addRenderableWidget(Button.builder(Component.literal("Text Color"), button -> {
            if (minecraft == null) return;
            // The picker starts from the module's stored text colour, or the theme's secondary
            // colour when none is stored.
            int color = ModuleSettings.textColor(key, config.secondaryColor());
            minecraft.setScreenAndShow(new ThemeColorPickerScreen(this, Component.literal(moduleName(module) + " Text Color"), color, value -> ModuleSettings.setTextColor(key, value, config)));
        }).bounds(left + 160, top + 62, 150, 20).build());
        if (module == ModulePage.KEYSTROKES || module == ModulePage.CPS) {
            addRenderableWidget(Button.builder(Component.literal("Animation Color"), button -> {
                if (minecraft == null) return;
                minecraft.setScreenAndShow(new ThemeColorPickerScreen(this, Component.literal(moduleName(module) + " Animation Color"), ModuleSettings.animationColor(key), value -> ModuleSettings.setAnimationColor(key, value, config)));
            }).bounds(left, top + 92, 310, 20).build());
            addRenderableWidget(CycleButton.builder(Component::literal, "Default").withValues(new String[]{"Default"}).create(left, top + 120, 150, 20, Component.literal("Animation"), (button, value) -> {}));
            Button comingSoon = Button.builder(Component.literal("Coming Soon"), button -> {}).bounds(left + 160, top + 120, 150, 20).build();
            comingSoon.active = false; addRenderableWidget(comingSoon);
        }
        if (module == ModulePage.ARMOR) {
            addRenderableWidget(CycleButton.onOffBuilder(config.armorDurabilityBar()).create(left, top + 92, 150, 20, Component.translatable("screen.keystroke_mod.show_armor_bar"), (button, value) -> config = config.withArmorDurabilityBar(value)));
            addRenderableWidget(CycleButton.builder(value -> Component.translatable(value ? "screen.keystroke_mod.armor_layout_horizontal" : "screen.keystroke_mod.armor_layout_vertical"), config.armorCompactLayout()).withValues(new Boolean[]{false, true}).create(left + 160, top + 92, 150, 20, Component.translatable("screen.keystroke_mod.armor_layout"), (button, value) -> config = config.withArmorCompactLayout(value)));
        }
    }

    private static String moduleName(ModulePage module) {
        return switch (module) {
            case KEYSTROKES -> "Keystrokes"; case FPS -> "FPS"; case CPS -> "CPS"; case POTIONS -> "Potions";
            case ARMOR -> "Armor"; case CROSSHAIR -> "Crosshair"; case SPRINT -> "Toggle Sprint"; case CROUCH -> "Toggle Crouch"; default -> "General";};
    }

    /**
     * Lowercase keys under which ModuleSettings stores per-module text colour, animation colour
     * and roundedness. CROSSHAIR and NONE throw IllegalArgumentException.
     */
    private static String moduleKey(ModulePage module) {
        return switch (module) {
            case KEYSTROKES -> "keystrokes"; case FPS -> "fps"; case CPS -> "cps"; case POTIONS -> "potions";
            case ARMOR -> "armor"; case SPRINT -> "sprint"; case CROUCH -> "crouch";
            default -> throw new IllegalArgumentException("Crosshair does not use text settings");
        };
    }

    /**
     * Sprint reads MovementSettings.get(true) and crouch reads get(false). NONE counts as visible.
     */
    private boolean moduleVisible(ModulePage module) {
        return switch (module) {
            case KEYSTROKES -> config.showKeystrokes(); case FPS -> config.showFps(); case CPS -> config.showCps();
            case POTIONS -> config.showPotions(); case ARMOR -> config.showArmor(); case CROSSHAIR -> config.showCustomCrosshair();
            case SPRINT -> MovementSettings.INSTANCE.get(true).enabled; case CROUCH -> MovementSettings.INSTANCE.get(false).enabled; default -> true;
        };
    }

    /**
     * Sprint and crouch changes are saved at once. Other modules only change the working config,
     * which is saved in onClose.
     */
    private void setModuleVisible(ModulePage module, boolean value) {
        if (module == ModulePage.SPRINT || module == ModulePage.CROUCH) {
            MovementSettings.INSTANCE.get(module == ModulePage.SPRINT).enabled = value;
            MovementSettings.INSTANCE.save();
            return;
        }
        config = switch (module) {
            case KEYSTROKES -> config.withShowKeystrokes(value); case FPS -> config.withShowFps(value);
            case CPS -> config.withShowCps(value); case POTIONS -> config.withShowPotions(value);
            case ARMOR -> config.withShowArmor(value); case CROSSHAIR -> config.withShowCustomCrosshair(value); default -> config;
        };
    }

    /**
     * Current size in percent for the slider's start position. Sprint and crouch read their
     * MovementSettings entry; NONE yields 100.
     */
    private int moduleScale(ModulePage module) {
        return switch (module) {
            case KEYSTROKES -> config.keystrokesScale(); case FPS -> config.fpsScale(); case CPS -> config.cpsScale();
            case POTIONS -> config.potionScale(); case ARMOR -> config.armorScale(); case CROSSHAIR -> config.crosshairScale();
            case SPRINT -> MovementSettings.INSTANCE.get(true).scale; case CROUCH -> MovementSettings.INSTANCE.get(false).scale;
            default -> 100;};
    }

    /**
     * Movement scale is written into the entry without a save here. It is persisted by onClose, or
     * by the save that follows a movement drag.
     */
    private void setModuleScale(ModulePage module, int value) {
        if (module == ModulePage.SPRINT || module == ModulePage.CROUCH) {
            MovementSettings.INSTANCE.get(module == ModulePage.SPRINT).scale = value;
            return;
        }
        config = switch (module) {
        case KEYSTROKES -> config.withKeystrokesScale(value); case FPS -> config.withFpsScale(value);
        case CPS -> config.withCpsScale(value); case POTIONS -> config.withPotionScale(value);
        case ARMOR -> config.withArmorScale(value); case CROSSHAIR -> config.withCrosshairScale(value);
        default -> config; };
    }

    /**
     * The slider position is roundedness / 3, giving whole steps 0–3; the start value falls back
     * to the global roundedness. A position of 0.5 rounds 1.5 up to 2.
     */
    private AbstractSliderButton moduleRoundednessSlider(int left, int top, int width, String module) {
        return new AbstractSliderButton(left, top, width, 20, Component.empty(), ModuleSettings.roundedness(module, config.roundedness()) / 3.0) {
            {
                updateMessage();}
            @Override public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
                if (config.frostedUi()) FrostedUi.slider(context, this, value); else super.extractWidgetRenderState(context, mouseX, mouseY, delta);}
            @Override protected void updateMessage() {
                setMessage(Component.literal("Roundedness: " + (int) Math.round(value * 3))); }
            // Writes the rounded step into ModuleSettings under the module key instead of into the
            // working config.
            @Override protected void applyValue() { ModuleSettings.setRoundedness(module, (int) Math.round(value * 3), config); }
        };
    }

    /**
     * Visibility and armor toggles, all stored in the working config. Hide Chat Notice also saves
     * at once and, when switched on, hides the unsecure-server toast straight away.
     */
    private void buildModulesTab(int left, int top) {
        addRenderableWidget(CycleButton.onOffBuilder(config.hideChatWarning())
                .create(left, top + 100, 310, 20, Component.literal("Hide Chat Notice"), (button, value) -> {
                    config = config.withHideChatWarning(value);
                    KeystrokeModClient.saveConfig(config);
                    if (value && minecraft != null) SystemToast.forceHide(minecraft.gui.toastManager(), SystemToast.SystemToastId.UNSECURE_SERVER_WARNING);
                }));
        addRenderableWidget(CycleButton.onOffBuilder(config.showKeystrokes())
                .create(left, top, 150, 20, Component.translatable("screen.keystroke_mod.show_keystrokes"), (button, value) -> config = config.withShowKeystrokes(value)));
        addRenderableWidget(CycleButton.onOffBuilder(config.showFps())
                .create(left + 160, top, 150, 20, Component.translatable("screen.keystroke_mod.show_fps"), (button, value) -> config = config.withShowFps(value)));
        addRenderableWidget(CycleButton.onOffBuilder(config.showCps())
                .create(left, top + 24, 150, 20, Component.translatable("screen.keystroke_mod.show_cps"), (button, value) -> config = config.withShowCps(value)));
        addRenderableWidget(CycleButton.onOffBuilder(config.showPotions())
                .create(left + 160, top + 24, 150, 20, Component.translatable("screen.keystroke_mod.show_potions"), (button, value) -> config = config.withShowPotions(value)));
        addRenderableWidget(CycleButton.onOffBuilder(config.showArmor())
                .create(left, top + 48, 150, 20, Component.translatable("screen.keystroke_mod.show_armor"), (button, value) -> config = config.withShowArmor(value)));
        addRenderableWidget(CycleButton.builder(value -> Component.translatable(value ? "screen.keystroke_mod.armor_layout_horizontal" : "screen.keystroke_mod.armor_layout_vertical"), config.armorCompactLayout())
                .withValues(new Boolean[]{false, true})
                .create(left + 160, top + 48, 150, 20, Component.translatable("screen.keystroke_mod.armor_layout"), (button, value) -> config = config.withArmorCompactLayout(value)));
        addRenderableWidget(CycleButton.onOffBuilder(config.armorDurabilityBar())
                .create(left, top + 72, 150, 20, Component.translatable("screen.keystroke_mod.show_armor_bar"), (button, value) -> config = config.withArmorDurabilityBar(value)));
        // Only the value "percent" gets the percent label; every other value shows the remaining
        // label.
        addRenderableWidget(CycleButton.builder(value -> Component.translatable("percent".equals(value) ? "screen.keystroke_mod.armor_value_percent" : "screen.keystroke_mod.armor_value_remaining"), config.armorValueMode())
                .withValues(new String[]{"remaining", "percent"})
                .create(left + 160, top + 72, 150, 20, Component.translatable("screen.keystroke_mod.armor_value_mode"), (button, value) -> config = config.withArmorValueMode(value)));
    }

    private void buildCrosshairTab(int left, int top) {
        addRenderableWidget(CycleButton.onOffBuilder(config.showCustomCrosshair())
                .create(left, top, 150, 20, Component.translatable("screen.keystroke_mod.show_crosshair"), (button, value) -> config = config.withShowCustomCrosshair(value)));
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.edit_crosshair"), button -> {
                    if (minecraft != null) minecraft.setScreenAndShow(new CrosshairEditorScreen(this, config.copy()));
                })
                .bounds(left + 160, top, 150, 20).build());
        addRenderableWidget(scaleSlider(left, top + 32, 310, Component.translatable("screen.keystroke_mod.size_crosshair"), config.crosshairScale(), value -> config = config.withCrosshairScale(value)));
    }

    /**
     * Relies on allThemes() being non-empty: if the selected name is missing, getFirst is used,
     * and it throws NoSuchElementException on an empty list.
     */
    private void buildThemeTab(int left, int top) {
        List<String> themeNames = config.allThemes().stream().map(HudTheme::name).toList();
        String selected = themeNames.contains(config.selectedTheme()) ? config.selectedTheme() : themeNames.getFirst();
        addRenderableWidget(CycleButton.builder(Component::literal, selected)
                .withValues(themeNames)
                .create(left, top, 310, 20, Component.translatable("screen.keystroke_mod.theme_select"), (button, value) -> applyTheme(value)));
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.pick_primary"), button -> {
            // Each picker gets a copy of the config, this screen as parent and a flag choosing the
            // primary (true) or secondary colour.
            if (minecraft != null) minecraft.setScreenAndShow(new ThemeColorPickerScreen(this, config.copy(), true));
        }).bounds(left, top + 36, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.pick_secondary"), button -> {
            if (minecraft != null) minecraft.setScreenAndShow(new ThemeColorPickerScreen(this, config.copy(), false));
        }).bounds(left + 160, top + 36, 150, 20).build());
        // The name box sits lower in the classic layout to leave room for the theme preview. It
        // holds up to 24 characters and starts with the selected theme's name.
        customThemeNameBox = new EditBox(font, left, top + (config.frostedUi() ? 100 : 164), 200, 20, Component.translatable("screen.keystroke_mod.theme_name"));
        customThemeNameBox.setMaxLength(24);
        customThemeNameBox.setValue(config.selectedTheme());
        addRenderableWidget(customThemeNameBox);
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.save_theme"), button -> {
            // Saves under the typed name, then rebuilds so the theme selector lists the new entry.
            config = config.saveCustomTheme(customThemeNameBox.getValue());
            rebuildWidgets();
        }).bounds(left + 210, top + (config.frostedUi() ? 100 : 164), 100, 20).build());
    }

    /**
     * Clamps the index into the Tab range: 5 gives THEME and -1 gives GENERAL. Clears the module
     * page but does not rebuild, so the change shows on the next init.
     */
    void openTab(int index) { tab = Tab.values()[Math.max(0, Math.min(Tab.values().length - 1, index))]; modulePage = ModulePage.NONE; }

    /**
     * Leaving a tab always returns to the module grid, then widgets are rebuilt for the new tab.
     */
    private void switchTab(Tab tab) {
        this.tab = tab; this.modulePage = ModulePage.NONE;
        rebuildWidgets();
    }

    /**
     * Buttons are 73 wide at a 79-px step, leaving a 6-px gap. The current tab's button is
     * disabled to mark it.
     */
    private void addTabButton(int left, int top, int index, Tab target, String translationKey) {
        Button button = Button.builder(Component.translatable(translationKey), ignored -> switchTab(target))
                .bounds(left + index * 79, top, 73, 20).build();
        button.active = tab != target;
        addRenderableWidget(button);
    }

    /**
     * Applies the first theme whose name matches exactly and mirrors the name into the name box if
     * it exists. An unknown name leaves the config unchanged.
     */
    private void applyTheme(String name) {
        for (HudTheme theme : config.allThemes()) {
            if (theme.name().equals(name)) {
                config = config.withAppliedTheme(theme);
                if (customThemeNameBox != null) customThemeNameBox.setValue(theme.name());
                return;
            }
        }
    }

    /**
     * OR-ing 0xFF000000 forces full alpha whatever the stored high byte. The 72×30 swatch shows
     * the primary colour with preview text in the secondary colour, and each colour's hex code is
     * drawn beside it.
     */
    private void renderThemePreview(GuiGraphicsExtractor context, int x, int y) {
        context.fill(x, y, x + 72, y + 30, 0xFF000000 | config.primaryColor());
        context.centeredText(font, Component.translatable("screen.keystroke_mod.preview"), x + 36, y + 11, 0xFF000000 | config.secondaryColor());
        context.text(font, Component.translatable("screen.keystroke_mod.primary").getString(), x + 84, y + 4, 0xFFFFFFFF);
        context.text(font, hex(config.primaryColor()), x + 84, y + 14, 0xFFD0D0D0);
        context.text(font, Component.translatable("screen.keystroke_mod.secondary").getString(), x + 170, y + 4, 0xFFFFFFFF);
        context.text(font, hex(config.secondaryColor()), x + 170, y + 14, 0xFFD0D0D0);
    }

    /**
     * Records the target and the press offset from the element's corner. It always returns true,
     * so the click is consumed.
     */
    private boolean startDrag(MouseButtonEvent click, DragTarget target, int x, int y) {
        dragTarget = target;
        dragOffsetX = (int) click.x() - x;
        dragOffsetY = (int) click.y() - y;
        setDragging(true);
        return true;
    }

    /**
     * Maps an opacity of 15–100 onto slider positions 0–1. Opacity 58 gives (58 - 15) / 85 ≈
     * 0.506, and round(15 + 0.506 × 85) gives 58 back.
     */
    private AbstractSliderButton opacitySlider(int left, int top, int width) {
        return new AbstractSliderButton(left, top, width, 20, Component.empty(), (config.opacity() - 15) / 85.0) {
            {
                updateMessage();}

            @Override
            public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
                if (config.frostedUi()) FrostedUi.slider(context, this, value); else super.extractWidgetRenderState(context, mouseX, mouseY, delta);
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.translatable("screen.keystroke_mod.opacity", (int) Math.round(15 + value * 85)));
            }

            @Override
            protected void applyValue() {
                config = config.withOpacity((int) Math.round(15 + value * 85));
            }
        };
    }

    private AbstractSliderButton roundednessSlider(int left, int top, int width) {
        return new AbstractSliderButton(left, top, width, 20, Component.empty(), config.roundedness() / 3.0) {
            {
                updateMessage();}

            @Override
            public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
                if (config.frostedUi()) FrostedUi.slider(context, this, value); else super.extractWidgetRenderState(context, mouseX, mouseY, delta);
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.translatable("screen.keystroke_mod.roundedness", (int) Math.round(value * 3)));
            }

            @Override
            protected void applyValue() {
                config = config.withRoundedness((int) Math.round(value * 3));
            }
        };
    }

    /**
     * Maps 60–175 percent onto slider positions 0–1. A current value of 100 gives 40 / 115 ≈
     * 0.348, which rounds back to 100. The label prefixes the value with baseLabel's text.
     */
    private AbstractSliderButton scaleSlider(int left, int top, int width, Component baseLabel, int current, IntConsumer setter) {
        return new AbstractSliderButton(left, top, width, 20, Component.empty(), (current - 60) / 115.0) {
            {
                updateMessage();}

            @Override
            public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
                if (config.frostedUi()) FrostedUi.slider(context, this, value); else super.extractWidgetRenderState(context, mouseX, mouseY, delta);
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.literal(baseLabel.getString() + ": " + (int) Math.round(60 + value * 115) + "%"));
            }

            @Override
            protected void applyValue() {
                setter.accept((int) Math.round(60 + value * 115));
            }
        };
    }

    /**
     * Drops the alpha byte and prints six uppercase hex digits, so 0xFF12AB34 becomes "#12AB34".
     */
    private static String hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * Both edges are inclusive, so the area is width + 1 pixels wide: x 10 with width 5 accepts 10
     * through 15.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * min wins when max is below it, so an element wider than the screen pins to 0: clamp(50, 0,
     * -20) gives 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Declaration order gives the indices that openTab accepts.
     */
    private enum Tab {
        GENERAL,
        MODULES,
        THEME
    }

    /**
     * NONE means the General tab shows the module grid instead of one module's settings.
     */
    private enum ModulePage { NONE, KEYSTROKES, FPS, CPS, POTIONS, ARMOR, CROSSHAIR, SPRINT, CROUCH }

    private enum DragTarget {
        NONE,
        KEYSTROKES,
        FPS,
        CPS,
        POTIONS,
        ARMOR
    }
}
