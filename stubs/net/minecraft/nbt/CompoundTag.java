// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named tags; a missing or mistyped key reads back as the type's default. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public long getLong(String key) { return values.get(key) instanceof Long l ? l : 0L; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean contains(String key, int type) {
        Object v = values.get(key);
        return v != null && idOf(v) == type;
    }

    /** The list under the key when its elements are of the given type, else an empty list. */
    public ListTag getList(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.size() == 0 || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    static int idOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof String) return TAG_STRING;
        if (v instanceof Long) return TAG_LONG;
        return 1; // a boolean is stored as a byte
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
