// Stand-in for the host (NeoForge), written from how elnera_games calls it; not the real class.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** From the client whose code is running to the server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) throw new IllegalStateException("sendToServer called with no client running");
        client.getConnection().sendToServer(payload);
        for (CustomPacketPayload p : more) client.getConnection().sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        player.connection.sendToClient(payload);
        for (CustomPacketPayload p : more) player.connection.sendToClient(p);
    }
}
