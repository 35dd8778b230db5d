/*
 * Frees a computer's messenger handle when its block is broken on the server. The listener runs
 * only for server levels, looks up the block entity at the broken position, and if it is a
 * computer, asks the saved data to drop the mailbox registered at that dimension and position.
 */
package com.elnera.elnera_games.program.messenger;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "elnera_games")
public final class MessengerBlockHooks {

    private MessengerBlockHooks() {}

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockEntity be = level.getBlockEntity(event.getPos());
        if (!(be instanceof IComputer)) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;
        // Releasing deletes the mailbox with all its conversations, and its handle becomes free
        // for another computer.
        MessengerSavedData.get(server).releaseByPos(level.dimension(), event.getPos());
    }
}
