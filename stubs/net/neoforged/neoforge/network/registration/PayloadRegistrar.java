// Stand-in for the host (NeoForge), written from how elnera_games calls it; not the real class.
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records each payload type with its codec, handler and direction, for the connections to use. */
public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer, String version) {}

    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        // The version is only stored on each registration, and nothing here compares it between
        // the two sides as NeoForge's negotiation does.
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        return register(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        return register(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar register(Registration<?> registration) {
        synchronized (REGISTERED) {
            if (REGISTERED.putIfAbsent(registration.type().id(), registration) != null) {
                throw new IllegalStateException("Payload registered twice: " + registration.type().id());
            }
        }
        return this;
    }

    /** The registration for a payload type, or null when it was never registered. */
    public static Registration<?> lookup(ResourceLocation id) {
        synchronized (REGISTERED) {
            return REGISTERED.get(id);
        }
    }

    public static Collection<Registration<?>> registered() {
        synchronized (REGISTERED) {
            return Collections.unmodifiableCollection(REGISTERED.values());
        }
    }
}
