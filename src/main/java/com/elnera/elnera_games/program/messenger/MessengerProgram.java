/*
 * A computer program that, when built on the server, registers itself as a messenger session with
 * MessengerService and pushes incoming messages to the player using the computer. The client-side
 * instance keeps a null dimension, never registers, and returns null or false from its player
 * queries. Registration happens in the constructor and unregistration in onClose.
 */
package com.elnera.elnera_games.program.messenger;

import com.elnera.elnera_games.network.messenger.MsgMessengerEvent;
import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MessengerProgram extends Program {

    private final boolean serverSide;
    private final ResourceKey<Level> dim;
    private final BlockPos pos;

    public MessengerProgram(ResourceLocation id, IComputer computer) {
        super(id, computer);
        this.serverSide = computer.isServer();
        this.pos = computer.getComputerPos();
        ResourceKey<Level> resolvedDim = null;
        // The dimension resolves only on the server and only when the computer is a block entity
        // with a level; otherwise it stays null and no session is registered.
        if (serverSide && computer instanceof BlockEntity be && be.getLevel() != null) {
            resolvedDim = be.getLevel().dimension();
        }
        this.dim = resolvedDim;
        // Registered once dim is set, since the session is keyed by it. Paired with
        // unregisterSession in onClose.
        if (dim != null) MessengerService.INSTANCE.registerSession(this);
    }

    public ResourceKey<Level> dim() { return dim; }

    public BlockPos pos() { return pos; }

    public ServerPlayer getPlayer() {
        if (!serverSide) return null;
        Player p = getComputer().getUser();
        return p instanceof ServerPlayer sp ? sp : null;
    }

    /**
     * True only while a connected server player uses the computer and the computer's current
     * program is this exact instance, so a newer program replaces an older one.
     */
    public boolean isStillUsing() {
        if (!serverSide) return false;
        ServerPlayer p = getPlayer();
        if (p == null || p.hasDisconnected()) return false;
        return getComputer().getProgram() == this;
    }

    public void onClose(boolean abandoned) {
        if (serverSide) MessengerService.INSTANCE.unregisterSession(this);
    }

    /**
     * The message is dropped silently when no server player is using the computer.
     */
    public void onIncomingMessage(String convKey, String senderHandle, Message msg) {
        if (!serverSide) return;
        ServerPlayer p = getPlayer();
        if (p == null) return;
        MsgMessengerEvent.pushIncoming(p, convKey, senderHandle, msg);
    }
}
