// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    public record PlayedSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<PlayedSound> playedSounds = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> savedData) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData);
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** The stand-in keeps every chunk loaded. */
    public boolean isLoaded(BlockPos pos) { return true; }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // This only records the sound for later inspection, while Minecraft's ServerLevel sends it
        // to nearby players' clients.
        playedSounds.add(new PlayedSound(x, y, z, sound, source, volume, pitch));
    }

    public List<PlayedSound> playedSounds() { return playedSounds; }

    /** Breaks the block: the break event is posted first, while the block entity is still there. */
    public void destroyBlock(BlockPos pos) {
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos));
        // Only the block entity is removed here: no block state changes and nothing drops, unlike
        // Minecraft's destroyBlock.
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
}
