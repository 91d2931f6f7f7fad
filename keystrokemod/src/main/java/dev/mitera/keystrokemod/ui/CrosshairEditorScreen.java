/*
 * Provides an editor screen for the crosshair: an 11 by 11 grid whose cells are stored row by row
 * as a 121-character string of '0' and '1'. The grid has two independent patterns and colour
 * pairs, one for the normal state and one for the in-range state, and the inRange flag chooses
 * which one is shown and edited. Every edit replaces the local config with the value returned by a
 * with... method, and that config is handed back through parent.replaceConfig when the screen
 * closes or a tab button is used. init and extractRenderState use the same size test to pick one
 * of two layouts. One is a frosted glass panel, docked in the centre or on a side. The other is a
 * classic layout with the buttons above and below the grid. Mouse clicks and drags are mapped to
 * cell indexes by cellIndex, which uses the same grid geometry as the drawing code.
 */
package dev.mitera.keystrokemod.ui;

import dev.mitera.keystrokemod.config.ModConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class CrosshairEditorScreen extends Screen {

    private final ModConfigScreen parent;
    /**
     * Not final, because each change swaps in a new config value. It is the only copy of the edits
     * until it is passed to the parent.
     */
    private ModConfig config;

    /**
     * gridLeft, gridTop and cellSize are set by init or initGlass and are read both for drawing
     * and by cellIndex, so hit-testing always matches what is on screen.
     */
    private int gridLeft;
    private int gridTop;
    private int cellSize;
    private boolean dragging;
    /**
     * init never resets this field, so the selected mode survives rebuildWidgets.
     */
    private boolean inRange;
    /**
     * Set on mouse press: true paints (left button) and false erases (right button). The value is
     * kept for the whole drag.
     */
    private boolean drawValue;
    private int glassX;
    private int glassY;
    private int glassWidth;
    private int glassHeight;
    private int controlsX;
    private int previewX;
    private int controlsWidth;
    private Button dynamicButton;
    /**
     * True when the glass layout is docked to the left or right edge instead of centred.
     */
    private boolean sidePanel;

    public CrosshairEditorScreen(ModConfigScreen parent, ModConfig config) {
        super(Component.translatable("screen.keystroke_mod.crosshair_editor"));
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void init() {
        // Uses the same condition as extractRenderState, so the glass widgets are only built when
        // the glass renderer will draw them.
        if (config.frostedUi() && width >= 420 && height >= 300) {
            initGlass();
            return;
        }
        // Fits 11 cells into the height left after the header and footer rows, clamped to 4..18
        // pixels. For example, height 240 gives (240-144)/11 = 8, and height 400 gives 23, which
        // is capped to 18.
        this.cellSize = Math.max(4, Math.min(18, (this.height - 144) / 11));
        this.gridLeft = this.width / 2 - 11 * cellSize / 2;
        this.gridTop = 78;
        // Moves the grid left to make room for the preview that extractRenderState draws at
        // width/2+86 under the same width test.
        if (config.frostedUi() && width >= 480) gridLeft -= 66;
        this.dragging = false;

        // The label is read from inRange when the button is built, so the toggle calls
        // rebuildWidgets to refresh it.
        this.addRenderableWidget(Button.builder(Component.translatable(
                        this.inRange
                                ? "screen.keystroke_mod.crosshair_in_range"
                                : "screen.keystroke_mod.crosshair_normal"),
                        b -> {
                            this.inRange = !this.inRange;
                            this.rebuildWidgets();
                        })
                .bounds(this.width / 2 - 155, 48, 100, 20)
                .build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.keystroke_mod.crosshair_color_top"),
                        b -> this.openColorPicker(true))
                .bounds(this.width / 2 - 50, 48, 100, 20)
                .build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.keystroke_mod.crosshair_color_bottom"),
                        b -> this.openColorPicker(false))
                .bounds(this.width / 2 + 55, 48, 100, 20)
                .build());
        // Clears only the pattern of the mode currently being edited.
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.keystroke_mod.crosshair_clear"),
                        b -> this.setPattern("0".repeat(121)))
                .bounds(this.width / 2 - 155, this.height - 28, 100, 20)
                .build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.keystroke_mod.crosshair_default"),
                        b -> this.setPattern(inRange
                                ? ModConfig.CrosshairStyle.defaults().inRangePattern()
                                : ModConfig.defaults().crosshairPattern()))
                .bounds(this.width / 2 - 50, this.height - 28, 100, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.done"), b -> onClose())
                .bounds(this.width / 2 + 55, this.height - 28, 100, 20)
                .build());
    }

    /**
     * Every glass button is 22 pixels tall and is registered as soon as it is built. The button is
     * returned so callers can change its message or its active state.
     */
    private Button glassButton(String label, int x, int y, int w, Runnable action) {
        Button btn = Button.builder(Component.literal(label), b -> action.run())
                .bounds(x, y, w, 22).build();
        addRenderableWidget(btn);
        return btn;
    }

    private void initGlass() {
        this.dragging = false;
        // floorMod keeps any stored dock value in 0..2 (0 centre, 1 right, 2 left, matching the
        // labels below). A side panel is used only if the screen is at least 500 pixels tall;
        // otherwise the centred layout is used.
        this.sidePanel = Math.floorMod(config.settingsDock(), 3) != 0 && height >= 500;
        this.glassWidth = sidePanel ? 184 : Math.min(620, width - 24);
        this.glassHeight = sidePanel ? height - 8 : Math.min(286, height - 24);
        // Dock 1 puts the 184-pixel panel 4 pixels from the right edge, and dock 2 puts it 4
        // pixels from the left edge.
        this.glassX = sidePanel ? Math.floorMod(config.settingsDock(), 3) == 1 ? width - 188 : 4 : (width - glassWidth) / 2;
        this.glassY = sidePanel ? 4 : (height - glassHeight) / 2;
        // In the centred layout, a 300-pixel-high screen gives glassHeight 276 and (276-105)/11 =
        // 15, which is clamped to 13.
        this.cellSize = sidePanel ? 10 : Math.max(8, Math.min(13, (glassHeight - 105) / 11));
        this.gridLeft = sidePanel ? glassX + (glassWidth - cellSize * 11) / 2 : glassX + 18;
        this.gridTop = sidePanel ? glassY + 150 : glassY + 91;
        this.controlsX = sidePanel ? glassX + 10 : gridLeft + cellSize * 11 + 24;
        this.previewX = sidePanel ? glassX + 10 : glassX + glassWidth - 118;
        // In the centred layout the controls fill the gap between the grid and the preview column,
        // leaving a 16-pixel margin.
        this.controlsWidth = sidePanel ? glassWidth - 20 : previewX - controlsX - 16;
        for (int i = 0; i < 3; i++) {
            final int index = i;
            String label = new String[]{"General", "Modules", "Themes"}[i];
            int tabWidth = sidePanel ? 80 : 92;
            // The side panel places the three tabs in two columns (i%2) and two rows (i/2):
            // General and Modules side by side, with Themes below General.
            int x = sidePanel ? glassX + 10 + i % 2 * 84 : glassX + 184 + i * tabWidth;
            int y = sidePanel ? glassY + 72 + i / 2 * 24 : glassY + 12;
            glassButton(label, x, y, tabWidth - (sidePanel ? 0 : 2), () -> {
                // The edits are pushed to the parent before switching to it, so they are not lost
                // when leaving through a tab.
                parent.replaceConfig(config);
                parent.openTab(index);
                minecraft.setScreenAndShow(parent);
            });
        }
        glassButton("Back", glassX + 10, sidePanel ? glassY + 46 : glassY + 45, sidePanel ? 80 : 70, this::onClose);
        glassButton("Panel: " + new String[]{"Center", "Right", "Left"}[Math.floorMod(config.settingsDock(), 3)],
                sidePanel ? glassX + 94 : glassX + 84, glassY + 45, sidePanel ? 80 : 104,
                () -> { config = config.withSettingsDock(config.settingsDock() + 1); rebuildWidgets(); });
        if (!sidePanel) glassButton("Old UI", glassX + glassWidth - 66, glassY + 45, 56, () -> {
            // The flag is changed on the local config, and onClose then hands that config to the
            // parent.
            config = config.withFrostedUi(false); onClose();
        });
        int controlY = sidePanel ? gridTop + cellSize * 11 + 22 : glassY + 80;
        // The toggle needs no rebuild, because renderGlass draws the switch state from config on
        // every frame.
        dynamicButton = glassButton("", controlsX + controlsWidth - 34, controlY, 34,
                () -> config = config.withDynamicCrosshairDisabled(!config.dynamicCrosshairDisabled()));
        dynamicButton.setMessage(Component.literal("Dynamic Crosshair"));
        int modeY = controlY + 28;
        Button normal = glassButton("Normal", controlsX, modeY, controlsWidth / 2, () -> {
            inRange = false; rebuildWidgets();
        });
        Button inRangeButton = glassButton("In Range", controlsX + controlsWidth / 2, modeY,
                controlsWidth - controlsWidth / 2, () -> {
                    inRange = true; rebuildWidgets();
                });
        // Only the mode that is not currently selected can be clicked.
        normal.active = inRange;
        inRangeButton.active = !inRange;
        int colorY = modeY + 28;
        // This x must match sx in renderGlass, because the swatch and hex text are drawn on top of
        // these unlabeled buttons.
        int colorBtnX = sidePanel ? controlsX + 82 : controlsX + controlsWidth / 2;
        int colorBtnW = controlsX + controlsWidth - colorBtnX;
        glassButton("", colorBtnX, colorY, colorBtnW, () -> openColorPicker(true));
        glassButton("", colorBtnX, colorY + 28, colorBtnW, () -> openColorPicker(false));
        int sizeY = colorY + 58;
        // Maps a scale of 60..175 percent onto a slider value of 0..1. For example, scale 100
        // gives 40/115 ≈ 0.348, and 60 + 0.348 * 115 rounds back to 100.
        this.addRenderableWidget(new AbstractSliderButton(controlsX, sizeY, controlsWidth, 22,
                Component.empty(), (config.crosshairScale() - 60) / 115.0) {
            { updateMessage(); }
            @Override protected void updateMessage() {
                setMessage(Component.literal("Size: " + (int) Math.round(60 + value * 115) + "%"));
            }
            @Override protected void applyValue() {
                config = config.withCrosshairScale((int) Math.round(60 + value * 115));
            }
            @Override public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
                FrostedUi.slider(g, this, value);
            }
        });
        int bottomY = glassY + glassHeight - 30;
        int bottomX = sidePanel ? glassX + 10 : previewX;
        int bottomW = sidePanel ? glassWidth - 20 : glassX + glassWidth - previewX - 10;
        // The bottom row is split into thirds with a 3-pixel gap. The last button takes the
        // leftover width, so bottomW 108 gives widths 33, 33 and 36.
        int bw = bottomW / 3;
        glassButton("Clear", bottomX, bottomY, bw - 3, () -> setPattern("0".repeat(121)));
        glassButton("Reset", bottomX + bw, bottomY, bw - 3,
                () -> setPattern(inRange ? ModConfig.CrosshairStyle.defaults().inRangePattern() : ModConfig.defaults().crosshairPattern()));
        glassButton("Done", bottomX + bw * 2, bottomY, bottomW - bw * 2, this::onClose);
    }

    private void renderGlass(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        FrostedUi.panel(g, glassX, glassY, glassWidth, glassHeight);
        // The inner panel is drawn before the widgets so they appear on top of it.
        if (!sidePanel) FrostedUi.panel(g, glassX + 8, glassY + 72, glassWidth - 16, glassHeight - 80);
        FrostedUi.brand(g, glassX + 8, glassY + 8);
        // The toggle is hidden only while the widget pass runs, so it is drawn as a pill instead
        // of a button. It is made visible again straight away so it still receives clicks.
        dynamicButton.visible = false;
        FrostedUi.widgets(g, children(), mouseX, mouseY, delta);
        dynamicButton.visible = true;
        FrostedUi.pill(g, dynamicButton.getX(), dynamicButton.getY(), !config.dynamicCrosshairDisabled());
        g.text(font, FrostedUi.text("Crosshair Editor (11 x 11)"), gridLeft, gridTop - 13, 0xFFE1ECFC);
        int dynamicY = dynamicButton.getY();
        // Repeats the row offsets from initGlass, starting from the toggle's y, so the labels line
        // up with their buttons.
        int modeY = dynamicY + 28;
        int colorY = modeY + 28;
        g.text(font, FrostedUi.text("Dynamic Crosshair"), controlsX, dynamicY + 6, 0xFFE1ECFC);
        if (!sidePanel) g.text(font, FrostedUi.text("Change based on target."), controlsX, dynamicY + 19, 0xFFAFBED6);
        g.text(font, FrostedUi.text("Top Gradient"), controlsX, colorY + 7, 0xFFE1ECFC);
        g.text(font, FrostedUi.text("Bottom Gradient"), controlsX, colorY + 35, 0xFFE1ECFC);
        ModConfig.CrosshairStyle style = config.crosshairStyle();
        int[] swatches = inRange
                ? new int[]{style.inRangePrimary(), style.inRangeSecondary()}
                : new int[]{style.normalPrimary(), style.normalSecondary()};
        for (int i = 0; i < 2; i++) {
            int sx = sidePanel ? controlsX + 82 : controlsX + controlsWidth / 2, sy = colorY + i * 28;
            // The alpha is forced to opaque so the swatch shows even if the stored colour has no
            // alpha byte.
            FrostedUi.rounded(g, sx + 1, sy + 1, 20, 20, 3, 0xff000000 | swatches[i], 0xff000000 | swatches[i]);
            g.text(font, FrostedUi.text(String.format("#%06X", swatches[i])), sx + 26, sy + 7, 0xFFE1ECFC);
        }
        for (int row = 0; row < 11; row++) {
            for (int col = 0; col < 11; col++) {
                int x = gridLeft + col * cellSize;
                int y = gridTop + row * cellSize;
                g.fill(x, y, x + cellSize, y + cellSize, 0xD0111E2A);
                // Cells are stored row by row, so cell (row, col) is at index row*11 + col. Filled
                // cells take their colour from the current mode and their row.
                boolean filled = selectedPattern().charAt(row * 11 + col) == '1';
                g.fill(x + 1, y + 1, x + cellSize - 1, y + cellSize - 1,
                        filled ? style.color(inRange, row) : 0xB84B6278);
            }
        }
        if (!sidePanel) {
            g.fill(previewX - 8, glassY + 82, previewX - 7, glassY + glassHeight - 14, 0x507D9EBE);
            // The horizontal middle of the preview column, between previewX and 10 pixels inside
            // the right edge.
            int center = (previewX + glassX + glassWidth - 10) / 2;
            g.centeredText(font, FrostedUi.text("Preview"), center, glassY + 87, 0xFFD9E6F8);
            preview(g, center, glassY + 122, 1);
            g.centeredText(font, FrostedUi.text("4x Zoom"), center, glassY + 151, 0xFFD9E6F8);
            preview(g, center, glassY + 207, 4);
        }
    }
    private void preview(GuiGraphicsExtractor g, int cx, int cy, int zoom) {
        // Each cell is drawn as round(scale/100) pixels, at least 1, multiplied by zoom. Scale 140
        // gives 1, and scale 175 gives 2, which is 8 at 4x zoom.
        int size = Math.max(1, Math.round(config.crosshairScale() / 100f)) * zoom;
        // The backing panel is at least 48 pixels tall and 58 pixels wide. A 4x preview with
        // 8-pixel cells gets 11*8+8 = 96.
        int box = Math.max(48, 11 * size + 8);
        FrostedUi.panel(g, cx - Math.max(58, box) / 2, cy - box / 2, Math.max(58, box), box);
        for (int row = 0; row < 11; row++)
            for (int col = 0; col < 11; col++)
                if (selectedPattern().charAt(row * 11 + col) == '1')
                    g.fill(cx - 11 * size / 2 + col * size,
                        cy - 11 * size / 2 + row * size,
                        cx - 11 * size / 2 + (col + 1) * size,
                        cy - 11 * size / 2 + (row + 1) * size,
                        config.crosshairStyle().color(inRange, row));
    }

    @Override
    public void onClose() {
        // Every way of leaving through this method returns the edited config to the parent first.
        this.parent.replaceConfig(this.config);
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        // With the frosted UI inside a world, the default background is skipped so the game stays
        // visible behind the glass.
        if (config.frostedUi() && minecraft != null && minecraft.level != null) return;
        super.extractBackground(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        if (config.frostedUi() && width >= 420 && height >= 300) {
            renderGlass(context, mouseX, mouseY, deltaTicks);
            return;
        }
        if (config.frostedUi()) {
            // The frosted UI is on, but the screen is too small for the glass layout. The classic
            // layout is drawn on a frosted panel whose width depends on screen width.
            int w = width >= 480 ? 450 : 332;
            FrostedUi.panel(context, width / 2 - w / 2, 8, w, height - 16);
            FrostedUi.widgets(context, children(), mouseX, mouseY, deltaTicks);
        } else {
            super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        }
        context.centeredText(this.font, this.title, this.width / 2, 18, 0xFFFFFFFF);
        context.centeredText(
                this.font,
                Component.translatable("screen.keystroke_mod.crosshair_hint"),
                this.width / 2,
                32,
                0xFFD0D0D0);
        if (config.frostedUi() && width >= 480) {
            int px = width / 2 + 86;
            context.centeredText(font, "Preview", px + 25, 84, 0xFFCBDAF4);
            FrostedUi.panel(context, px - 9, 101, 70, 66);
            String preview = selectedPattern();
            // Uses the same cell size rule as preview, at 1x zoom, drawn at a fixed y of 128.
            int size = Math.max(1, Math.round(config.crosshairScale() / 100f));
            int originX = px + 25 - 11 * size / 2;
            for (int row = 0; row < 11; row++) {
                for (int col = 0; col < 11; col++) {
                    if (preview.charAt(row * 11 + col) == '1') {
                        context.fill(originX + col * size, 128 + row * size, originX + (col + 1) * size,
                                128 + (row + 1) * size, config.crosshairStyle().color(inRange, row));
                    }
                }
            }
            context.centeredText(font, inRange ? "In Range" : "Normal", px + 25, 176, 0xFFA6BADE);
        }
        String pattern = selectedPattern();
        for (int row = 0; row < 11; row++) {
            for (int col = 0; col < 11; col++) {
                int x = gridLeft + col * cellSize;
                int y = gridTop + row * cellSize;
                boolean filled = pattern.charAt(row * 11 + col) == '1';
                // Each cell is filled one pixel short in both directions to leave a gap. Then four
                // dark strips shade its edges. With cellSize 8, the cell covers x..x+7, and the
                // top strip covers y..y+1.
                context.fill(
                        x,
                        y,
                        x + cellSize - 1,
                        y + cellSize - 1,
                        filled ? config.crosshairStyle().color(inRange, row) : 0xFF202020);
                context.fill(x, y, x + cellSize - 1, y + 1, 0x90000000);
                context.fill(x, y + cellSize - 2, x + cellSize - 1, y + cellSize - 1, 0x90000000);
                context.fill(x, y, x + 1, y + cellSize - 1, 0x90000000);
                context.fill(x + cellSize - 2, y, x + cellSize - 1, y + cellSize - 1, 0x90000000);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Grid clicks are handled before super, so a press on a cell never reaches a widget under
        // it. Presses off the grid fall through to the buttons.
        if (event.button() == 0 || event.button() == 1) {
            Integer index = this.cellIndex(event.x(), event.y());
            if (index != null) {
                this.dragging = true;
                this.drawValue = event.button() == 0;
                this.setPattern(updatePattern(this.selectedPattern(), index, this.drawValue));
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // While a drag is active the event is consumed even off the grid, and the value chosen on
        // press is applied whichever button is reported now.
        if (this.dragging && (event.button() == 0 || event.button() == 1)) {
            Integer index = this.cellIndex(event.x(), event.y());
            if (index != null) {
                this.setPattern(updatePattern(this.selectedPattern(), index, this.drawValue));
            }
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared for any button, so a drag can't continue after its release.
        this.dragging = false;
        return super.mouseReleased(event);
    }

    /**
     * Reads the local config, which can differ from the parent's until the screen closes.
     */
    boolean frostedUi() {
        return config.frostedUi();
    }

    private String selectedPattern() {
        // The normal pattern is a top-level config field, while the in-range pattern is stored
        // inside crosshairStyle.
        return this.inRange
                ? this.config.crosshairStyle().inRangePattern()
                : this.config.crosshairPattern();
    }

    private void setPattern(String pattern) {
        // The first CrosshairStyle argument is the in-range pattern. All four colours are copied
        // unchanged.
        if (this.inRange) {
            ModConfig.CrosshairStyle style = this.config.crosshairStyle();
            this.config = this.config.withCrosshairStyle(new ModConfig.CrosshairStyle(
                    pattern,
                    style.normalPrimary(),
                    style.normalSecondary(),
                    style.inRangePrimary(),
                    style.inRangeSecondary()));
        } else {
            this.config = this.config.withCrosshairPattern(pattern);
        }
    }

    private void openColorPicker(boolean primary) {
        if (this.minecraft == null) {
            return;
        }
        ModConfig.CrosshairStyle style = this.config.crosshairStyle();
        // Picks one of the four colours from the mode and from primary, and uses it as the
        // picker's starting value.
        int current = this.inRange
                ? primary ? style.inRangePrimary() : style.inRangeSecondary()
                : primary ? style.normalPrimary() : style.normalSecondary();
        this.minecraft.setScreenAndShow(new ThemeColorPickerScreen(
                this,
                Component.translatable(primary
                        ? "screen.keystroke_mod.pick_primary"
                        : "screen.keystroke_mod.pick_secondary"),
                current,
                color -> {
                    // The style is read again when the colour arrives, so edits made since the
                    // picker opened are kept. Only the one slot chosen by mode and primary is
                    // replaced.
                    ModConfig.CrosshairStyle currentStyle = this.config.crosshairStyle();
                    this.config = this.config.withCrosshairStyle(new ModConfig.CrosshairStyle(
                            currentStyle.inRangePattern(),
                            !this.inRange && primary ? color : currentStyle.normalPrimary(),
                            !this.inRange && !primary ? color : currentStyle.normalSecondary(),
                            this.inRange && primary ? color : currentStyle.inRangePrimary(),
                            this.inRange && !primary ? color : currentStyle.inRangeSecondary()));
                }));
    }

    private Integer cellIndex(double mouseX, double mouseY) {
        // This check is needed because the int cast truncates toward zero. Without it, a point
        // just left of or above the grid, such as -0.5/8, would map to column or row 0.
        if (mouseX < this.gridLeft || mouseY < this.gridTop) return null;
        // For example, with gridLeft 156 and cellSize 8, mouseX 180.5 gives 24.5/8 = 3.06, which
        // is column 3.
        int col = (int) ((mouseX - this.gridLeft) / this.cellSize);
        int row = (int) ((mouseY - this.gridTop) / this.cellSize);
        return col >= 0 && col < 11
                && row >= 0 && row < 11
                ? row * 11 + col
                : null;
    }

    /**
     * Returns a new string with only the cell at index changed. The index must lie inside the
     * 121-character pattern.
     */
    private static String updatePattern(String pattern, int index, boolean filled) {
        char[] cells = pattern.toCharArray();
        cells[index] = filled ? '1' : '0';
        return new String(cells);
    }
}
