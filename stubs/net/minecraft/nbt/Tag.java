// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    Tag copy();
}
