package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/** Test helper: runs the game host stand-in (stubs/) with the mod from target/classes and a script. */
final class Host {
    private Host() {}

    /** Runs the script in gameDir with the given -D properties; returns stdout and stderr. The host must exit 0. */
    static String run(Path gameDir, String script, String... props) throws Exception {
        Files.createDirectories(gameDir);
        Path f = Files.writeString(gameDir.resolve("script.txt"), script);
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true"));
        cmd.addAll(List.of(props));
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "stubs.host.Play",
                "--gameDir", gameDir.toString(), "--mod", "target/classes", f.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(180, TimeUnit.SECONDS), out);
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    /** A screenshot written by "shot NAME". */
    static BufferedImage shot(Path gameDir, String name) throws Exception {
        return ImageIO.read(gameDir.resolve("screenshots").resolve(name).toFile());
    }
}
