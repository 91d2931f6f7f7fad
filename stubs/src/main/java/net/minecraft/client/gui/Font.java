// Stand-in for the game's font: every character is 6 wide (a space 4), and
// split wraps at spaces by width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        int width = 0;
        for (char c : text.toCharArray()) width += c == ' ' ? 4 : 6;
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /**
     * Gives plain strings here, while the game's Font returns FormattedCharSequence lines.
     */
    public List<String> split(Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && width(joined) > maxWidth) {
                lines.add(line);
                joined = word;
            }
            line = joined;
        }
        lines.add(line);
        return lines;
    }
}
