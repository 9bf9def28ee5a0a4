// Stand-in for Fabric Loader's KnotClassLoader: child-first class loader that weaves game and mod classes with mixin.
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameLoader extends URLClassLoader {
    static { registerAsParallelCapable(); }
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "stubs.host."};
    IMixinTransformer transformer;

    public GameLoader(URL[] urls, ClassLoader parent) { super("game", urls, parent); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = null;
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url != null) {
                    try (InputStream in = url.openStream()) { bytes = in.readAllBytes(); }
                    catch (IOException e) { throw new ClassNotFoundException(name, e); }
                }
                byte[] woven = transformer.transformClassBytes(name, name, bytes);
                if (woven == null) return getParent().loadClass(name);
                c = defineClass(name, woven, 0, woven.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /**
     * Resources come from this loader's own URLs before the parent's, the reverse of the
     * parent-first lookup URLClassLoader inherits from ClassLoader.
     */
    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        List<URL> all = Collections.list(findResources(name));
        all.addAll(Collections.list(getParent().getResources(name)));
        return Collections.enumeration(all);
    }
}
