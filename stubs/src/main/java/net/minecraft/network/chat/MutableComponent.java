// Stand-in for the game's mutable text component: a component whose style can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent extends Component {
    MutableComponent(String text, boolean translate, String fallback, Object[] args) {
        super(text, translate, fallback, args);
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }
}
