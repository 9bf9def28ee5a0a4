// Stand-in for Fabric Loader's launcher (Knot): sets up mixin, then starts stubs.game.Game in the weaving GameLoader.
package stubs.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;

public class Play {
    static GameLoader loader;

    public static void main(String[] args) throws Throwable {
        String mod = new File("target/classes").isDirectory() ? "target/classes" : "target/ixvofen-client-1.0.0.jar";
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--mod")) mod = args[++i];
        Set<URL> urls = new LinkedHashSet<>();
        urls.add(new File(mod).toURI().toURL()); // first, so fabric.mod.json and the mixin configs come from the mod
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            if (!e.isEmpty()) urls.add(new File(e).toURI().toURL());
        loader = new GameLoader(urls.toArray(new URL[0]), Play.class.getClassLoader());

        MixinBootstrap.init();
        URL modJson = loader.findResource("fabric.mod.json");
        if (modJson == null) throw new IllegalStateException("no fabric.mod.json in " + mod);
        try (InputStream in = modJson.openStream()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the mixin configs named in this one mod's fabric.mod.json are registered,
            // whereas Fabric Loader gathers the configs of every loaded mod.
            if (json.has("mixins")) for (JsonElement e : json.getAsJsonArray("mixins"))
                Mixins.addConfiguration(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
        }
        // The side is fixed to client here, whereas Knot sets it from the environment type it was
        // launched for.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        loader.transformer = MixinService.instance.createTransformer();

        Thread.currentThread().setContextClassLoader(loader);
        String[] gameArgs = new String[args.length + 2]; // the game reads the mod loaded here (a later --mod is the same)
        gameArgs[0] = "--mod";
        gameArgs[1] = mod;
        System.arraycopy(args, 0, gameArgs, 2, args.length);
        Object status;
        try {
            status = Class.forName("stubs.game.Game", true, loader).getMethod("main", String[].class).invoke(null, (Object) gameArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        System.exit(status instanceof Integer code ? code : 0);
    }
}
