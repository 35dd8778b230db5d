// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) { return items.add(tag); }
    public int size() { return items.size(); }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof StringTag s ? s.value() : "";
    }

    int elementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.items.add(t.copy());
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag l && l.items.equals(items); }

    @Override
    public int hashCode() { return items.hashCode(); }
}
