// Part of the stand-in host: the connection between one player's client and the server, in one JVM.
package standin;

import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Payloads are encoded with their registered codec when sent and decoded when the other side
 * handles its queue, on its own tick, so each side sees the other's packets a tick later, in order.
 */
public final class Connection {
    private final ServerPlayer player;
    private final Minecraft client;
    private final Deque<Runnable> serverBound = new ArrayDeque<>();
    private final Deque<Runnable> clientBound = new ArrayDeque<>();
    private final List<CustomPacketPayload> handledByServer = new ArrayList<>();
    private final List<CustomPacketPayload> handledByClient = new ArrayList<>();

    public Connection(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
        player.connection = this;
        client.setConnection(this);
    }

    public ServerPlayer getPlayer() { return player; }

    public void sendToServer(CustomPacketPayload payload) {
        serverBound.add(pack(payload, true));
    }

    public void sendToClient(CustomPacketPayload payload) {
        clientBound.add(pack(payload, false));
    }

    /** Asks the server to act on the computer at pos, if this player is using it. */
    public void runOnServer(BlockPos pos, Consumer<ComputerBlockEntity> action) {
        // This work skips pack, so it is never encoded or added to handledByServer, unlike
        // Minecraft, where everything from client to server travels as packets.
        serverBound.add(() -> {
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity be && be.isValid(player)) {
                action.accept(be);
            }
        });
    }

    /** The player opens the computer at pos on the server. */
    public void startUsing(BlockPos pos) {
        serverBound.add(() -> {
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity be) be.startUsing(player);
        });
    }

    public void stopUsing(BlockPos pos) {
        serverBound.add(() -> {
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity be) be.stopUsing(player);
        });
    }

    public void handleServerBound() {
        while (!serverBound.isEmpty()) serverBound.poll().run();
    }

    public void handleClientBound() {
        client.execute(() -> {
            while (!clientBound.isEmpty()) clientBound.poll().run();
        });
    }

    /** Every payload the server has handled from this client, in order. */
    public List<CustomPacketPayload> handledByServer() { return handledByServer; }

    /** Every payload this client has handled from the server, in order. */
    public List<CustomPacketPayload> handledByClient() { return handledByClient; }

    private Runnable pack(CustomPacketPayload payload, boolean toServer) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.lookup(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload type not registered: " + payload.type().id());
        }
        if (registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " sent the wrong way");
        }
        byte[] bytes = encode(registration, payload);
        return () -> handle(registration, bytes, toServer);
    }

    private static <T extends CustomPacketPayload> byte[] encode(PayloadRegistrar.Registration<T> registration,
                                                                 CustomPacketPayload payload) {
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(new RegistryFriendlyByteBuf(buf), castPayload(registration, payload));
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T castPayload(PayloadRegistrar.Registration<T> registration,
                                                                 CustomPacketPayload payload) {
        return (T) payload;
    }

    private <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration, byte[] bytes,
                                                        boolean toServer) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        T payload = registration.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + registration.type().id());
        }
        (toServer ? handledByServer : handledByClient).add(payload);
        registration.handler().handle(payload, new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable work) { work.run(); }

            @Override
            public Player player() { return player; }
        });
    }
}
