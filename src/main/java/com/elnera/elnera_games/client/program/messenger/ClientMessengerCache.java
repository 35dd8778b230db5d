/*
 * Keeps per-computer unread message totals on the client. requestRefresh records the position and
 * asks the server to open the inbox. apply then sums the unread counts in the next inbox snapshot
 * and stores the total under that recorded position.
 */
package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.network.messenger.MsgMessengerInbox;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientMessengerCache {
    private static final Map<BlockPos, Integer> UNREAD = new HashMap<>();
    /**
     * Only one request is tracked: a second refresh before the reply overwrites this, and the
     * reply is credited to the newer position.
     */
    private static BlockPos pending;

    private ClientMessengerCache() {
    }

    public static int getUnread(BlockPos pos) {
        // Null or never-refreshed positions read as 0.
        if (pos == null) return 0;
        Integer v = UNREAD.get(pos);
        return v == null ? 0 : v;
    }

    public static void apply(MsgMessengerInbox snapshot) {
        BlockPos target = pending;
        if (target == null) return;
        // Clearing this first means only the first snapshot after a request is counted; later
        // snapshots are ignored.
        pending = null;
        int unread = 0;
        for (MsgMessengerInbox.Summary s : snapshot.conversations()) {
            unread += s.unread();
        }
        UNREAD.put(target, unread);
    }

    public static void requestRefresh(BlockPos pos) {
        pending = pos;
        PacketDistributor.sendToServer(
                new MsgMessengerAction(pos, MsgMessengerAction.OPEN, "", ""));
    }
}
