/*
 * Scans every Java source under src/main/java for string literals that begin with
 * gui.elnera_games. and checks that the loaded language has text for each.
 */
package com.elnera.elnera_games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.locale.Language;

import org.junit.jupiter.api.Test;

/** The language file against the code: every key the code names has English text. */
class LanguageTest {
    @Test
    void everyKeyInTheCodeHasText() throws IOException {
        // Only whole literals are caught; the group drops the quotes.
        Pattern literal = Pattern.compile("\"(gui\\.elnera_games\\.[^\"]*)\"");
        TreeSet<String> keys = new TreeSet<>();
        // The path is relative to the working directory, so the run must start at the project
        // root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher m = literal.matcher(Files.readString(file));
                while (m.find()) keys.add(m.group(1));
            }
        }
        // An empty set would mean the walk found nothing, and the check below would then pass
        // without testing anything.
        assertFalse(keys.isEmpty());
        // Comparing with an empty list makes a failure name every missing key, in sorted order.
        assertEquals(List.of(), keys.stream().filter(k -> !Language.getInstance().has(k)).toList());
    }
}
