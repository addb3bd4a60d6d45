package net.selderia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.main.StandInGame;

/**
 * Starts the stand-in game with the mod loaded through the stand-in loader, in a fresh run
 * directory under the tests' working directory, and keeps every line the game printed.
 */
public final class GameTestSupport {
    public final StandInGame game;
    public final List<String> output = new CopyOnWriteArrayList<>();
    private final Path runDirectory;

    private GameTestSupport(Path runDirectory) {
        this.runDirectory = runDirectory;
        game = StandInGame.start(runDirectory, line -> {
            output.add(line);
            System.out.println(line);
        });
        game.tick();
    }

    public static GameTestSupport start(String name) {
        return start(name, null);
    }

    /**
     * The server keeps its config and skins under config/multi-skin in the working directory,
     * which every test JVM shares: it is emptied first, then given the config file if one is set.
     */
    public static GameTestSupport start(String name, String configJson) {
        try {
            Path config = Path.of("config", "multi-skin");
            if (Files.exists(config)) {
                try (var files = Files.walk(config)) {
                    files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            if (configJson != null) {
                Files.createDirectories(config);
                Files.writeString(config.resolve("config.json"), configJson);
            }
            Path runDirectory = Files.createTempDirectory(Path.of("").toAbsolutePath(), name);
            return new GameTestSupport(runDirectory);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Stops the game and starts it again in the same run directory. */
    public GameTestSupport restart() {
        game.stop();
        return new GameTestSupport(runDirectory);
    }

    /** Carries out typed lines, ticking after each as the start command does. */
    public void run(String... lines) {
        for (String line : lines) {
            if (!game.runLine(line)) {
                throw new IllegalArgumentException("Unknown line " + line);
            }
            game.tick();
        }
    }

    /** Ticks until the condition holds, for at most ten seconds. */
    public void tickUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Condition not met; output was:\n" + String.join("\n", output));
            }
            game.tick();
            try {
                Thread.sleep(5);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                throw new AssertionError(exception);
            }
        }
    }

    /** Ticks until a printed line contains the text, and returns that line. */
    public String awaitOutput(String text) {
        tickUntil(() -> output.stream().anyMatch(line -> line.contains(text)));
        return output.stream().filter(line -> line.contains(text)).findFirst().orElseThrow();
    }

    public String render() {
        return String.join("\n", game.render());
    }
}
