// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

/** Text: a literal, or a translation key with arguments resolved through the language file. */
public final class Component {
    private static final Component EMPTY = new Component(null, "", new Object[0]);

    private final String key;
    private final String literal;
    private final Object[] args;

    private Component(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static Component translatable(String key) { return new Component(key, null, new Object[0]); }
    public static Component translatable(String key, Object... args) { return new Component(key, null, args); }
    public static Component literal(String text) { return new Component(null, text, new Object[0]); }
    public static Component empty() { return EMPTY; }

    /** The text as shown: a key with no text in the language file shows as the key itself. */
    public String getString() {
        if (key == null) return literal;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return Language.getInstance().format(key, shown);
    }

    @Override
    public String toString() { return getString(); }
}
