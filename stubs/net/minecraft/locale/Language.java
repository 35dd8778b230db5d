// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** English text by key, read from assets/<namespace>/lang/en_us.json on the class path. */
public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public boolean has(String key) { return lookup(key) != null; }

    /** The key's text with %s (and %d) filled from the arguments; the bare key when it has no text. */
    public String format(String key, Object... args) {
        String text = lookup(key);
        if (text == null) return key;
        try {
            return String.format(text, args);
        } catch (java.util.IllegalFormatException e) {
            return text;
        }
    }

    private synchronized String lookup(String key) {
        // Keys are namespaced by their second part: gui.<namespace>.<rest>.
        String[] parts = key.split("\\.", 3);
        if (parts.length < 2) return null;
        return byNamespace.computeIfAbsent(parts[1], Language::load).get(key);
    }

    private static Map<String, String> load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Language.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
