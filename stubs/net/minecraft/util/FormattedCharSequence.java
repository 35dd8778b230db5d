// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.util;

/** One laid-out line of text; its toString is the text. */
public interface FormattedCharSequence {
    static FormattedCharSequence forward(String text) {
        return new FormattedCharSequence() {
            @Override
            public String toString() { return text; }
        };
    }
}
