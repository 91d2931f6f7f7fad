// Stand-in for the game's cycling button: "Label: value"; each click steps to the next value and
// calls back.
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final Function<T, Component> display;
    private final List<T> values;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Function<T, Component> display, List<T> values, T value, OnValueChange<T> onChange) {
        super(x, y, width, height, Component.empty());
        this.label = label;
        this.display = display;
        this.values = values;
        this.value = value;
        this.onChange = onChange;
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> display, T initial) {
        return new Builder<>(display, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initial).withValues(true, false);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        // This always steps forward here, whereas the game steps backward while Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        onChange.onValueChange(this, value);
    }

    private void updateMessage() {
        setMessage(Component.literal(label.getString() + ": " + display.apply(value).getString()));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> display;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> display, T initial) {
            this.display = display;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(Arrays.asList(values));
        }

        public Builder<T> withValues(Collection<? extends T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, width, height, label, display, values, initial, onChange);
        }
    }
}
