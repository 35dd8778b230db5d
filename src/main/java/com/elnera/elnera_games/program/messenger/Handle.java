package com.elnera.elnera_games.program.messenger;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Messenger handles (user names). Stored handles are always in normalized form, and the client and
 * the server normalize with this same function.
 */
public final class Handle {

    /** 3 to 16 of a-z, 0-9 and _, so no separator of a member list can be part of one. */
    private static final Pattern VALID = Pattern.compile("[a-z0-9_]{3,16}");

    private Handle() {}

    /**
     * Trims, drops the leading '@' (every one, so that running it twice gives the same result) and
     * lower-cases. Never null: " @Bob " and "@@bob" become "bob", and null becomes "".
     */
    public static String normalize(String raw) {
        if (raw == null) return "";
        String s = raw.trim();
        while (s.startsWith("@")) s = s.substring(1).trim();
        return s.toLowerCase(Locale.ROOT);
    }

    /** Whether an already normalized handle may be claimed. */
    public static boolean isValid(String normalized) {
        return normalized != null && VALID.matcher(normalized).matches();
    }
}
