package dev.mitera.keystrokemod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.Gson;

import dev.mitera.keystrokemod.config.ModConfig;

import net.minecraft.client.gui.components.AbstractWidget;

import standin.GameRunner;

/**
 * The stand-in game with the mod started as the runner starts it, in a temporary game dir. Each
 * test class runs in its own JVM, so each makes one game.
 */
final class TestGame {
    final GameRunner runner;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private TestGame() {
        runner = new GameRunner(427, 240, new PrintStream(out, true));
    }

    /** The config dir of this JVM's game dir, made on first use, before the mod starts. */
    static Path configDir() {
        if (System.getProperty("game.dir") == null) {
            try {
                Path dir = Files.createTempDirectory("keystroke-game");
                System.setProperty("game.dir", dir.toString());
                // The JVM runs one test class; the game dir goes when it ends.
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Path.of(System.getProperty("game.dir"), "config");
    }

    private static void delete(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    static TestGame start() {
        configDir();
        return new TestGame();
    }

    /** Started, in a world. */
    static TestGame joined() {
        TestGame game = start();
        game.run("join");
        return game;
    }

    /** The settings in config/keystroke_mod.json. */
    static ModConfig saved() {
        return new Gson().fromJson(read("keystroke_mod.json"), ModConfig.class);
    }

    /** Runs the commands; returns what they printed. */
    String run(String... commands) {
        out.reset();
        try {
            for (String command : commands) runner.run(command);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** Slides the labelled slider to its left end (0) or to its middle. */
    void slide(String label, boolean middle) {
        AbstractWidget slider = runner.widget(label);
        run("click " + (slider.getX() + (middle ? slider.getWidth() / 2 : 4)) + " " + (slider.getY() + 5), "release 0 0");
    }

    List<String> frame() {
        return runner.frame();
    }

    /** The frame's lines that start with prefix. */
    List<String> frame(String prefix) {
        return frame().stream().filter(line -> line.startsWith(prefix)).toList();
    }

    static void write(String file, String text) {
        try {
            Files.createDirectories(configDir());
            Files.writeString(configDir().resolve(file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String read(String file) {
        try {
            return Files.readString(configDir().resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
