// Stand-in for the host (NeoForge), written from how elnera_games calls it; not the real class.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    void enqueueWork(Runnable work);

    /** The player who sent the payload (server-bound) or the client's own player. */
    Player player();
}
