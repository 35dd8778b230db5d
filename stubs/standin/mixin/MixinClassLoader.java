// Stand-in for the mod loader's transforming class loader: every class of the host and the mod
// passes through Mixin on its way in.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Loads each non-delegated class by reading its bytes from the parent and passing them through the
 * Mixin transformer; if the transformer returns null, the parent loads the class unchanged
 * instead.
 */
public class MixinClassLoader extends ClassLoader {
    /** Loaded by the parent: the JDK, what the caller shares (JUnit), Mixin itself and this glue. */
    private static final String[] DELEGATED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.", "org.apache.maven.", "org.spongepowered.", "org.objectweb.asm.",
            "standin.mixin."};

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    public MixinClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("mixin", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isDelegated(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = readClassBytes(getParent(), name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                if (out == null) return super.loadClass(name, resolve);
                c = defineClass(name, out, 0, out.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean isDelegated(String name) {
        for (String prefix : DELEGATED) if (name.startsWith(prefix)) return true;
        return false;
    }

    static byte[] readClassBytes(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
