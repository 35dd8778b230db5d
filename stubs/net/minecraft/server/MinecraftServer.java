// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.server;

import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.IService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** The server: one overworld, its players, and a tick that runs the computer services. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();

    /** @param savedData the world's saved data by name; a new server on the same map loads it back */
    public MinecraftServer(Map<String, CompoundTag> savedData) {
        this.overworld = new ServerLevel(this, Level.OVERWORLD, savedData);
    }

    public ServerLevel overworld() { return overworld; }

    /** The level of that dimension, or null when the server has none. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return overworld.dimension().equals(dimension) ? overworld : null;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Packets that arrived are handled first, then every installed service ticks. */
    public void tick() {
        for (ServerPlayer p : List.copyOf(players)) p.connection.handleServerBound();
        for (IService service : Computer.get().getServices()) service.tick();
        overworld.tickTime();
    }

    public void saveAll() { overworld.getDataStorage().save(); }
}
