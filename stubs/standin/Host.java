// Part of the stand-in host: a server and a client per player in one JVM, ticked together.
package standin;

import com.mojang.authlib.GameProfile;
import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;
import com.mrcrayfish.furniture.refurbished.client.ClientComputer;
import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Like single-player with friends joined: every packet still crosses from one side to the other. */
public final class Host {
    public final MinecraftServer server;
    private final List<Minecraft> clients = new ArrayList<>();

    public Host() {
        this(new HashMap<>());
    }

    /** @param savedData the world's saved data; a host made on the same map loads what another saved */
    public Host(Map<String, CompoundTag> savedData) {
        this.server = new MinecraftServer(savedData);
    }

    public ComputerBlockEntity placeComputer(BlockPos pos) {
        ComputerBlockEntity computer = new ComputerBlockEntity(pos);
        server.overworld().setBlockEntity(computer);
        return computer;
    }

    /** A player joins, standing on the block south of standingNear, and gets a client of their own. */
    public Minecraft join(String name, BlockPos standingNear) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(name));
        player.setPos(standingNear.getX() + 0.5, standingNear.getY(), standingNear.getZ() + 1.5);
        server.getPlayers().add(player);
        Minecraft client = new Minecraft(server.overworld().dimension());
        new Connection(player, client);
        clients.add(client);
        return client;
    }

    /** The player right-clicks the computer: the server hears of it and the client opens its screen. */
    public void openComputer(Minecraft client, BlockPos pos) {
        client.getConnection().startUsing(pos);
        client.setScreen(new ComputerScreen(new ClientComputer(pos), client.getConnection()));
    }

    /** One game tick: the server, then each client. */
    public void tick() {
        server.tick();
        for (Minecraft client : clients) client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }
}
