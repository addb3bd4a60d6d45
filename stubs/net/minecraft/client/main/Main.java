// Stand-in for Minecraft 1.21.1's client main class: starts the stand-in game in the working
// directory and reads typed lines from standard input, one carried out per tick (20 a second),
// until `quit` or the end of the input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = input.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            lines.add("quit");
        }, "Typed lines");
        reader.setDaemon(true);
        // The arguments are ignored here, unlike Minecraft's client, which reads its launch
        // options from them.
        StandInGame game = StandInGame.start(Path.of("").toAbsolutePath(), line -> System.out.println(line));
        reader.start();
        while (true) {
            long start = System.nanoTime();
            String line = lines.poll();
            if (line != null && !line.isBlank()) {
                System.out.println("> " + line);
                if (line.trim().equals("quit")) {
                    break;
                }
                try {
                    if (!game.runLine(line)) {
                        System.out.println("Unknown line: " + line);
                    }
                } catch (RuntimeException exception) {
                    System.out.println("Could not carry out the line: " + exception);
                }
            }
            game.tick();
            long sleep = 50 - (System.nanoTime() - start) / 1_000_000;
            if (sleep > 0) {
                Thread.sleep(sleep);
            }
        }
        game.stop();
        System.exit(0);
    }
}
