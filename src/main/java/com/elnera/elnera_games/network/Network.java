/*
 * Registers the client–server packets for tic-tac-toe, checkers, chess and a messenger, and
 * handles the ones sent to the server. Each server-bound handler is queued onto the main thread
 * and checks the sender before doing anything: a server player, within reach of the block, at a
 * computer block entity that accepts the player, running the matching program. Only then is the
 * action handed to that program, and a failed check drops the packet without a reply. Messenger
 * actions instead read and change MessengerSavedData for the computer's dimension and position
 * through MessengerService. They answer with inbox, conversation or event packets built by
 * sendInbox, sendConversation and MsgMessengerEvent.pushEvent. Client-bound packets are only
 * forwarded to ClientNetwork on the client.
 */
package com.elnera.elnera_games.network;

import com.elnera.elnera_games.network.checkers.MsgCheckersAction;
import com.elnera.elnera_games.network.checkers.MsgCheckersBoard;
import com.elnera.elnera_games.network.checkers.MsgCheckersMatchmaking;
import com.elnera.elnera_games.network.checkers.MsgCheckersStart;
import com.elnera.elnera_games.network.chess.MsgChessAction;
import com.elnera.elnera_games.network.chess.MsgChessBoard;
import com.elnera.elnera_games.network.chess.MsgChessMatchmaking;
import com.elnera.elnera_games.network.chess.MsgChessStart;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.network.messenger.MsgMessengerConversation;
import com.elnera.elnera_games.network.messenger.MsgMessengerEvent;
import com.elnera.elnera_games.network.messenger.MsgMessengerInbox;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.elnera.elnera_games.program.chess.ChessProgram;
import com.elnera.elnera_games.program.messenger.ComputerMailbox;
import com.elnera.elnera_games.program.messenger.Conversation;
import com.elnera.elnera_games.program.messenger.Handle;
import com.elnera.elnera_games.program.messenger.Message;
import com.elnera.elnera_games.program.messenger.MessengerProgram;
import com.elnera.elnera_games.program.messenger.MessengerSavedData;
import com.elnera.elnera_games.program.messenger.MessengerService;
import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Central networking hub. Registers the game and Messenger packet types, and hosts their
 * server-side handlers.
 *
 * <p>Range-checks every action (player must be within 8 blocks of the BE).</p>
 */
@EventBusSubscriber(modid = "elnera_games")
public final class Network {
    // 8 blocks squared = 64.
    private static final int MAX_REACH_SQR = 8 * 8;

    // Message preview length for the inbox rows.
    private static final int SNIPPET_LEN = 40;

    /**
     * The private constructor keeps this holder of static registration and handler methods from
     * being instantiated.
     */
    private Network() {}

    /** Registers all packet types with their direction, codec, and handler. */
    @SubscribeEvent
    public static void onRegister(RegisterPayloadHandlersEvent event) {
        // The string given to registrar is the network protocol version for every payload below;
        // sides registering a different version cannot exchange these packets, so a change to any
        // codec layout should come with a new version string.
        PayloadRegistrar r = event.registrar("1");

        // Server-bound tic-tac-toe action. enqueueWork moves the handler from the network thread
        // onto the main game thread, which every handler here needs because it reads block
        // entities and saved data.
        r.playToServer(
                MsgClientAction.TYPE,
                MsgClientAction.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> handleClientAction(msg, ctx)));

        // In client-bound registrations the dist check means the call into ClientNetwork is only
        // made on a physical client, so a dedicated server never reaches those methods.
        r.playToClient(
                MsgGameStart.TYPE,
                MsgGameStart.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onGameStart(msg);
                }));

        r.playToClient(
                MsgBoardUpdate.TYPE,
                MsgBoardUpdate.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onBoardUpdate(msg);
                }));

        r.playToClient(
                MsgMatchmaking.TYPE,
                MsgMatchmaking.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onMatchmaking(msg);
                }));

        // ---- Messenger ----
        r.playToServer(
                MsgMessengerAction.TYPE,
                MsgMessengerAction.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> handleMessengerAction(msg, ctx)));

        // Messenger replies: the inbox list, one conversation's contents, and single events such
        // as SEND_OK or HANDLE_TAKEN pushed through MsgMessengerEvent.pushEvent.
        r.playToClient(
                MsgMessengerInbox.TYPE,
                MsgMessengerInbox.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onMessengerInbox(msg);
                }));

        r.playToClient(
                MsgMessengerConversation.TYPE,
                MsgMessengerConversation.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onMessengerConversation(msg);
                }));

        r.playToClient(
                MsgMessengerEvent.TYPE,
                MsgMessengerEvent.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onMessengerEvent(msg);
                }));

        // ---- Checkers ----
        r.playToServer(
                MsgCheckersAction.TYPE,
                MsgCheckersAction.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> handleCheckersAction(msg, ctx)));
        // Checkers and chess use the same trio of start, board and matchmaking packets as
        // tic-tac-toe, each with its own payload type so the client routes them to separate
        // ClientNetwork methods.
        r.playToClient(
                MsgCheckersStart.TYPE,
                MsgCheckersStart.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onCheckersStart(msg);
                }));
        r.playToClient(
                MsgCheckersBoard.TYPE,
                MsgCheckersBoard.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onCheckersBoard(msg);
                }));
        r.playToClient(
                MsgCheckersMatchmaking.TYPE,
                MsgCheckersMatchmaking.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onCheckersMatchmaking(msg);
                }));

        // ---- Chess ----
        r.playToServer(
                MsgChessAction.TYPE,
                MsgChessAction.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> handleChessAction(msg, ctx)));
        r.playToClient(
                MsgChessStart.TYPE,
                MsgChessStart.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onChessStart(msg);
                }));
        r.playToClient(
                MsgChessBoard.TYPE,
                MsgChessBoard.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onChessBoard(msg);
                }));
        r.playToClient(
                MsgChessMatchmaking.TYPE,
                MsgChessMatchmaking.STREAM_CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> {
                    if (FMLEnvironment.dist.isClient()) ClientNetwork.onChessMatchmaking(msg);
                }));
    }

    /**
     * The checks run in a fixed order: a server player, the reach test, a computer block entity at
     * the position, the computer's isValid check for this player, then the program type. Any
     * failure returns without replying, so the client gets no signal that the action was dropped.
     */
    private static void handleCheckersAction(MsgCheckersAction msg, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        // Reach is tested before the block is looked up, so a packet naming a far-away position
        // never touches that block entity.
        if (!isInReach(player, msg.pos())) return;
        Level level = player.level();
        BlockEntity be = level.getBlockEntity(msg.pos());
        if (!(be instanceof IComputer computer)) return;
        if (!computer.isValid(player)) return;
        Program prog = computer.getProgram();
        if (!(prog instanceof CheckersProgram cp)) return;
        // b1 to b4 are passed through unchanged; what they mean is decided by handleAction in the
        // program.
        cp.handleAction(player, msg.action(), msg.b1(), msg.b2(), msg.b3(), msg.b4());
    }

    private static void handleChessAction(MsgChessAction msg, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        if (!isInReach(player, msg.pos())) return;
        Level level = player.level();
        BlockEntity be = level.getBlockEntity(msg.pos());
        if (!(be instanceof IComputer computer)) return;
        if (!computer.isValid(player)) return;
        Program prog = computer.getProgram();
        if (!(prog instanceof ChessProgram cp)) return;
        // Chess mirrors the checkers handler; only the required program class differs.
        cp.handleAction(player, msg.action(), msg.b1(), msg.b2(), msg.b3(), msg.b4());
    }

    private static void handleClientAction(MsgClientAction msg, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        if (!isInReach(player, msg.pos())) return;

        Level level = player.level();
        BlockEntity be = level.getBlockEntity(msg.pos());
        if (!(be instanceof IComputer computer)) return;
        if (!computer.isValid(player)) return;

        Program prog = computer.getProgram();
        if (!(prog instanceof TicTacToeProgram ttt)) return;

        // Tic-tac-toe carries a single data value instead of four, passed straight to the program.
        ttt.handleAction(player, msg.action(), msg.data());
    }

    // =========================================================================
    // Messenger handler
    // =========================================================================

    private static void handleMessengerAction(MsgMessengerAction msg, IPayloadContext ctx) {
        // Messenger actions pass the same sender checks as the games before the program test
        // below.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        if (!isInReach(player, msg.pos())) return;

        Level level = player.level();
        BlockEntity be = level.getBlockEntity(msg.pos());
        if (!(be instanceof IComputer computer)) return;
        if (!computer.isValid(player)) return;

        Program prog = computer.getProgram();
        // Only the program type is checked; Messenger state lives in MessengerSavedData, keyed by
        // dimension and position, not in the program instance. The inbox (OPEN) is answered
        // whatever program runs, because the computer screen asks for it from the desktop too.
        if (msg.action() != MsgMessengerAction.OPEN && !(prog instanceof MessengerProgram)) return;

        ResourceKey<Level> dim = level.dimension();
        BlockPos pos = msg.pos();
        MinecraftServer server = player.getServer();
        // getServer can return null; without a server there is no saved data to read, so the
        // action is dropped.
        if (server == null) return;

        // arg1 and arg2 mean different things per action: for SEND arg1 is the conversation key
        // and arg2 the message text, for NEW_GROUP arg1 is the handle list and arg2 the group
        // name, for member changes arg1 is the group key and arg2 a handle.
        switch (msg.action()) {
            case MsgMessengerAction.OPEN -> sendInbox(server, player, dim, pos);
            case MsgMessengerAction.SET_HANDLE -> handleSetHandle(server, player, dim, pos, msg.arg1());
            case MsgMessengerAction.SEND -> handleSend(server, player, dim, pos, msg.arg1(), msg.arg2());
            case MsgMessengerAction.MARK_READ -> handleMarkRead(server, player, dim, pos, msg.arg1());
            case MsgMessengerAction.DELETE_CONV -> handleDelete(server, player, dim, pos, msg.arg1());
            case MsgMessengerAction.OPEN_CONV -> handleOpenConv(server, player, dim, pos, msg.arg1());
            case MsgMessengerAction.NEW_GROUP -> handleNewGroup(server, player, dim, pos, msg.arg1(), msg.arg2());
            case MsgMessengerAction.ADD_MEMBER -> handleAddMember(server, player, dim, pos, msg.arg1(), msg.arg2());
            case MsgMessengerAction.REMOVE_MEMBER -> handleRemoveMember(server, player, dim, pos, msg.arg1(), msg.arg2());
            case MsgMessengerAction.LEAVE_GROUP -> handleLeaveGroup(server, player, dim, pos, msg.arg1());
            default -> { /* unknown action: ignore */ }
        }
    }

    private static void handleLeaveGroup(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                          BlockPos pos, String groupKey) {
        var res = MessengerService.INSTANCE.tryLeaveGroup(server, dim, pos, groupKey);
        // LAST_MEMBER is treated like OK, so the sender only gets a refreshed inbox; every other
        // result is reported as SEND_FAILED.
        if (res == MessengerService.MemberMutation.OK || res == MessengerService.MemberMutation.LAST_MEMBER) {
            sendInbox(server, player, dim, pos);
        } else {
            // SEND_FAILED carries the failure reason as the enum constant's name, so renaming a
            // MemberMutation constant changes what the client receives.
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.SEND_FAILED, res.name());
        }
    }

    private static void handleAddMember(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                         BlockPos pos, String groupKey, String newHandle) {
        var res = MessengerService.INSTANCE.tryAddMember(server, dim, pos, groupKey, newHandle);
        // On success both the inbox and the changed group conversation are resent, so an open
        // conversation view gets the new member list; on failure only an event is sent.
        if (res == MessengerService.MemberMutation.OK) {
            sendInbox(server, player, dim, pos);
            sendConversation(server, player, dim, pos, groupKey);
        } else {
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.SEND_FAILED, res.name());
        }
    }

    private static void handleRemoveMember(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                            BlockPos pos, String groupKey, String memberHandle) {
        var res = MessengerService.INSTANCE.tryRemoveMember(server, dim, pos, groupKey, memberHandle);
        // Same reply pattern as adding a member.
        if (res == MessengerService.MemberMutation.OK) {
            sendInbox(server, player, dim, pos);
            sendConversation(server, player, dim, pos, groupKey);
        } else {
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.SEND_FAILED, res.name());
        }
    }

    /**
     * {@code handlesCsv} is a comma/semicolon/whitespace separated list of handles (may be null
     * or empty).
     */
    private static void handleNewGroup(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                       BlockPos pos, String handlesCsv, String groupName) {
        // Example: " alice, bob;carol" splits into "", "alice", "bob", "carol"; the leading
        // separator produces an empty first token, which the isEmpty check drops, leaving three
        // handles. A null or all-separator string leaves the list empty, and the service decides
        // whether that is accepted.
        List<String> handles = new ArrayList<>();
        if (handlesCsv != null) {
            for (String token : handlesCsv.split("[,;\\s\\n]+")) {
                String t = token.trim();
                if (!t.isEmpty()) handles.add(t);
            }
        }
        String groupId = MessengerService.INSTANCE.tryCreateGroup(server, dim, pos, handles, groupName);
        // A null id from the service means the group was refused; the client only learns
        // BAD_GROUP, not the reason.
        if (groupId == null) {
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.SEND_FAILED, "BAD_GROUP");
            return;
        }
        // Refresh the inbox AND immediately open the new conversation.
        sendInbox(server, player, dim, pos);
        // The new group's id serves as the conversation key for sendConversation.
        sendConversation(server, player, dim, pos, groupId);
    }

    private static void handleSetHandle(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                        BlockPos pos, String desired) {
        // Validity is judged on the normalized form. On failure, HANDLE_INVALID echoes the raw
        // input, while HANDLE_OK and HANDLE_TAKEN below carry the normalized handle.
        if (!Handle.isValid(Handle.normalize(desired))) {
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.HANDLE_INVALID, desired);
            return;
        }
        // The service receives the raw input; only the events built here use Handle.normalize.
        boolean ok = MessengerService.INSTANCE.trySetHandle(server, dim, pos, desired);
        if (ok) {
            // The event carries the normalized handle that was set.
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.HANDLE_OK, Handle.normalize(desired));
            // Refresh inbox with the new identity.
            sendInbox(server, player, dim, pos);
        } else {
            // HANDLE_TAKEN means the handle was well formed but the service refused to set it.
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.HANDLE_TAKEN, Handle.normalize(desired));
        }
    }

    private static void handleSend(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                   BlockPos pos, String conversationKey, String content) {
        MessengerService.SendResult res = MessengerService.INSTANCE.sendMessage(server, dim, pos, conversationKey, content);
        // On failure the SendStatus constant's name becomes the SEND_FAILED text, so renaming a
        // status changes what the client receives.
        if (res.status() == MessengerService.SendStatus.OK) {
            // SEND_OK echoes the conversation key exactly as the client sent it.
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.SEND_OK, conversationKey);
            // Only the inbox is refreshed after a send; the conversation itself is not resent
            // here.
            sendInbox(server, player, dim, pos);
        } else {
            MsgMessengerEvent.pushEvent(player, MsgMessengerEvent.SEND_FAILED, res.status().name());
        }
    }

    private static void handleMarkRead(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                       BlockPos pos, String key) {
        // The conversation is looked up first by the key exactly as sent and then by its
        // normalized handle form, so both a raw key and one that only matches after normalization
        // work.
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox box = data.findByPos(dim, pos);
        // No mailbox at this position means nothing is sent back at all.
        if (box == null) return;
        Conversation conv = box.conversations().get(key);
        if (conv == null) conv = box.conversations().get(Handle.normalize(key));
        if (conv != null) {
            conv.markRead();
            // markRead changes the conversation in memory; setDirty flags the saved data so the
            // change is written when the world saves, and without it the read state would be lost
            // on restart.
            data.setDirty();
            // Nothing is sent when the key matches no conversation under either form.
            sendInbox(server, player, dim, pos);
        }
    }

    private static void handleDelete(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                     BlockPos pos, String key) {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox box = data.findByPos(dim, pos);
        if (box == null) return;
        // Use the raw key if it is present, otherwise the normalized handle.
        if (box.conversations().containsKey(key)) {
            data.deleteConversation(box, key);
        } else {
            data.deleteConversation(box, Handle.normalize(key));
        }
        // The inbox is resent whenever the mailbox exists, even if neither key matched and nothing
        // was deleted, so the client list always resyncs after a delete request.
        sendInbox(server, player, dim, pos);
    }

    private static void handleOpenConv(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                       BlockPos pos, String key) {
        // Opening a conversation only reads it; marking it read is done only by MARK_READ.
        sendConversation(server, player, dim, pos, key);
    }

    private static void sendConversation(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                         BlockPos pos, String key) {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox box = data.findByPos(dim, pos);
        if (box == null) return;
        // Same raw-then-normalized lookup as handleMarkRead.
        Conversation conv = box.conversations().get(key);
        if (conv == null) conv = box.conversations().get(Handle.normalize(key));
        // An unknown key still gets a reply: an empty, non-group conversation under the requested
        // key, so every request with a mailbox present is answered with a conversation packet.
        if (conv == null) {
            PacketDistributor.sendToPlayer(player,
                    new MsgMessengerConversation(key, false, "", "", List.of(), List.of()));
            return;
        }
        // The participant and message collections are copied into new lists, so later changes to
        // the stored lists do not alter the packet before it is encoded.
        PacketDistributor.sendToPlayer(player,
                new MsgMessengerConversation(
                        conv.peerHandle(), conv.isGroup(), conv.groupName(), conv.creatorHandle(),
                        new ArrayList<>(conv.participants()),
                        new ArrayList<>(conv.messages())));
    }

    private static void sendInbox(MinecraftServer server, ServerPlayer player, ResourceKey<Level> dim,
                                  BlockPos pos) {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox box = data.findByPos(dim, pos);
        // A computer without a mailbox gets an empty handle and an empty list rather than no
        // reply, so an inbox request is always answered.
        if (box == null) {
            PacketDistributor.sendToPlayer(player, new MsgMessengerInbox("", List.of()));
            return;
        }
        List<MsgMessengerInbox.Summary> summaries = new ArrayList<>();
        // One summary per stored conversation, in the map's iteration order; no sorting is applied
        // here.
        for (Conversation c : box.conversations().values()) {
            Message latest = c.latest();
            // A conversation with no messages yields an empty snippet and timestamp 0.
            String snippet = latest == null ? "" : truncate(latest.content(), SNIPPET_LEN);
            long ts = latest == null ? 0L : latest.timestamp();
            summaries.add(new MsgMessengerInbox.Summary(
                    c.peerHandle(), c.isGroup(), c.groupName(),
                    snippet, ts, c.unreadCount(box.handle())));
        }
        PacketDistributor.sendToPlayer(player, new MsgMessengerInbox(box.handle(), summaries));
    }

    private static String truncate(String s, int max) {
        // Example with max 40: a 50-character message becomes its first 39 characters plus the
        // ellipsis, 40 in total; a message of exactly 40 characters is returned as is.
        if (s.length() <= max) return s;
        // Reserve the final char for an ellipsis. Plain ellipsis char keeps it to one UTF-16 unit.
        return s.substring(0, max - 1) + "…";
    }

    /**
     * Distance runs from the block's centre, hence the 0.5 offsets, to the player's position at
     * the feet; comparing the squared distance avoids a square root.
     */
    private static boolean isInReach(ServerPlayer player, BlockPos pos) {
        double dx = pos.getX() + 0.5 - player.getX();
        double dy = pos.getY() + 0.5 - player.getY();
        double dz = pos.getZ() + 0.5 - player.getZ();
        // Example: block at (10, 64, 10), player at (15.5, 64, 10.5) gives dx = -5, dy = 0.5, dz =
        // 0, sum 25.25, in reach; a player at (18.6, 64, 10.5) gives 65.61 plus 0.25, over 64,
        // rejected.
        return (dx * dx + dy * dy + dz * dz) <= MAX_REACH_SQR;
    }
}
