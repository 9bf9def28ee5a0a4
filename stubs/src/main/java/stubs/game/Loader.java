// Stand-in for Fabric Loader's work at start: fabric.mod.json and language files from the mod, then the client entrypoints.
package stubs.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class Loader implements FabricLoader {
    public static final Loader INSTANCE = new Loader();
    private static final Map<String, String> LANG = new HashMap<>();
    private Path gameDir = Path.of("run");

    private Loader() {}

    @Override public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** The game language is de_de; keys it lacks come from en_us, unknown keys stay as they are. */
    public static String translate(String key) { return LANG.getOrDefault(key, key); }

    /** Reads the mod (a directory or a jar) and calls onInitializeClient on each client entrypoint. */
    static void load(Path gameDir, Path mod) throws Exception {
        INSTANCE.gameDir = gameDir;
        Path root = Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod, (ClassLoader) null).getPath("/");
        JsonObject json = JsonParser.parseString(Files.readString(root.resolve("fabric.mod.json"))).getAsJsonObject();
        Path assets = root.resolve("assets");
        // The language is fixed to de_de here, while Minecraft uses the one chosen in the options;
        // en_us is read first, so de_de entries override it.
        if (Files.isDirectory(assets)) for (String lang : List.of("en_us", "de_de")) {
            try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                for (Path ns : namespaces) {
                    Path file = ns.resolve("lang").resolve(lang + ".json");
                    if (!Files.exists(file)) continue;
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet())
                        LANG.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        System.out.println("[Loader] Loading " + json.get("id").getAsString() + " " + json.get("version").getAsString()
                + " from " + mod);
        JsonObject entrypoints = json.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has("client")) return;
        // Unlike Fabric Loader, only "client" entrypoints run here: "main" entrypoints are
        // skipped, and each value must be a class name with a no-argument constructor, not a
        // method or field reference.
        for (JsonElement e : entrypoints.getAsJsonArray("client")) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            Class<?> c = Class.forName(name, true, Thread.currentThread().getContextClassLoader());
            ((ClientModInitializer) c.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }
}
