package net.ixvofen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** Test helper: runs the game host stand-in (stubs/) with the mod from target/classes and a script; reads what it left. */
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

    /** {@link #run} on a pool thread. */
    static CompletableFuture<String> runAsync(Path gameDir, String script, String... props) {
        return CompletableFuture.supplyAsync(() -> {
            try { return run(gameDir, script, props); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    /** Group 1 of every match of regex in the output, in order. */
    static List<String> all(String out, String regex) {
        List<String> v = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(out); m.find(); ) v.add(m.group(1));
        return v;
    }

    /** Values of key= in the output; key is a regex (word-bounded unless it starts otherwise). */
    static List<String> values(String out, String key) {
        return all(out, (key.startsWith("(") ? "" : "\\b") + key + "=(\\S+)");
    }

    /** The mod's config file in gameDir. */
    static JsonObject config(Path gameDir) throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/ixvofen-client.json"))).getAsJsonObject();
    }

    /** A screenshot written by "shot NAME". */
    static BufferedImage shot(Path gameDir, String name) throws Exception {
        return ImageIO.read(gameDir.resolve("screenshots").resolve(name).toFile());
    }

    /** r + g + b of a screenshot pixel. */
    static int brightness(BufferedImage img, int x, int y) {
        int c = img.getRGB(x, y);
        return (c >> 16 & 255) + (c >> 8 & 255) + (c & 255);
    }

    /** Brightness of the toast box at GUI x 627 (right of any text) in the slot's middle; slots are 34 GUI px apart from y 6. */
    static int toast(BufferedImage img, int slot) {
        return brightness(img, 1254, (6 + 34 * slot + 15) * 2);
    }

    /** A toast (its dark box) stands in the slot. */
    static boolean hasToast(BufferedImage img, int slot) {
        return toast(img, slot) < 200;
    }
}
