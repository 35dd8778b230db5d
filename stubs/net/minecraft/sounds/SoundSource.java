// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS }
