package com.elnera.elnera_games.program.messenger;

import static com.elnera.elnera_games.program.messenger.MessengerService.MemberMutation.ALREADY_MEMBER;
import static com.elnera.elnera_games.program.messenger.MessengerService.MemberMutation.CANT_REMOVE_CREATOR;
import static com.elnera.elnera_games.program.messenger.MessengerService.MemberMutation.LAST_MEMBER;
import static com.elnera.elnera_games.program.messenger.MessengerService.MemberMutation.NOT_CREATOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.program.messenger.MessengerService.MemberMutation;
import com.elnera.elnera_games.program.messenger.MessengerService.SendStatus;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The Messenger rules where a fault would hide: handles, send results, unread, groups, saving. */
class MessengerRulesTest {
    private final Host host = new Host();
    private final MinecraftServer server = host.server;
    private final MessengerService service = MessengerService.INSTANCE;
    private final MessengerSavedData data = MessengerSavedData.get(server);

    @Test
    void handlesNormalizeIdempotentlyAndValidateStrictly() {
        assertEquals("", Handle.normalize(null));
        assertEquals("bob", Handle.normalize(" @Bob "));
        for (String raw : new String[]{"@@bob", " @ @Bob", "Ab_1 ", "@"}) {
            String once = Handle.normalize(raw);
            assertEquals(once, Handle.normalize(once), raw);
        }
        for (String ok : new String[]{"a_9", "abcdefghijklmnop"}) assertTrue(Handle.isValid(ok), ok);
        for (String bad : new String[]{null, "", "ab", "abcdefghijklmnopq", "Bob", "b-b", "b b", "b,b", "@bob"}) {
            assertFalse(Handle.isValid(bad), bad);
        }
    }

    @Test
    void sendResults() {
        BlockPos alice = computer(0, "alice");
        BlockPos bob = computer(10, "bob");
        BlockPos none = computer(20, null);
        assertEquals(SendStatus.NOT_REGISTERED, send(none, "bob", "hi"));
        assertEquals(SendStatus.EMPTY, send(alice, "bob", " "));
        assertEquals(SendStatus.BAD_HANDLE, send(alice, "b!", "hi"));
        assertEquals(SendStatus.SELF, send(alice, " @Alice ", "hi"));
        assertEquals(SendStatus.NO_SUCH_HANDLE, send(alice, "zed", "hi"));
        assertEquals(SendStatus.OK, send(alice, "@Bob", " hi "));
        assertEquals("hi", data.findByHandle("bob").conversations().get("alice").latest().content());
        assertEquals(1, data.findByHandle("alice").conversations().get("bob").messages().size());
        server.overworld().destroyBlock(bob);
        assertEquals(SendStatus.NO_SUCH_HANDLE, send(alice, "bob", "hi"));
        assertNull(data.findByHandle("bob"));
    }

    @Test
    void unreadCountsOthersMessagesNewerThanTheLastRead() {
        Conversation c = new Conversation("bob");
        c.markRead();
        c.append(new Message("bob", "1", 100));
        c.append(new Message("bob", "2", 101));
        c.append(new Message("alice", "3", 102));
        assertEquals(2, c.unreadCount("alice"));
        assertEquals(1, c.unreadCount("bob"));
        c.markRead();
        assertEquals(0, c.unreadCount("alice"));
        c.append(new Message("bob", "4", 103));
        assertEquals(1, c.unreadCount("alice"));
    }

    @Test
    void groupMembershipResults() {
        BlockPos alice = computer(0, "alice");
        BlockPos bob = computer(10, "bob");
        computer(20, "carol");
        assertNull(service.tryCreateGroup(server, Level.OVERWORLD, alice, List.of("alice", "zed", "b!"), ""));
        String g = service.tryCreateGroup(server, Level.OVERWORLD, alice, List.of("@Bob", "bob", "carol"), " Team ");
        assertEquals(List.of("alice", "bob", "carol"), members("carol", g));
        assertEquals("Team", data.findByHandle("carol").conversations().get(g).groupName());
        assertEquals(NOT_CREATOR, service.tryAddMember(server, Level.OVERWORLD, bob, g, "zed"));
        assertEquals(NOT_CREATOR, service.tryRemoveMember(server, Level.OVERWORLD, bob, g, "carol"));
        assertEquals(ALREADY_MEMBER, service.tryAddMember(server, Level.OVERWORLD, alice, g, "@Carol"));
        assertEquals(CANT_REMOVE_CREATOR, service.tryRemoveMember(server, Level.OVERWORLD, alice, g, "@alice"));
        assertEquals(MemberMutation.OK, service.tryRemoveMember(server, Level.OVERWORLD, alice, g, "carol"));
        assertNull(members("carol", g));
        assertEquals(List.of("alice", "bob"), members("bob", g));
        assertEquals(MemberMutation.OK, service.tryLeaveGroup(server, Level.OVERWORLD, alice, g));
        assertEquals(List.of("bob"), members("bob", g));
        assertEquals(LAST_MEMBER, service.tryLeaveGroup(server, Level.OVERWORLD, bob, g));
        assertNull(members("bob", g));
    }

    @Test
    void savedDataRoundTripsThroughNbt() {
        BlockPos alice = computer(0, "alice");
        computer(10, "bob");
        computer(20, "carol");
        send(alice, "bob", "hi");
        data.findByHandle("bob").conversations().get("alice").markRead();
        service.tryCreateGroup(server, Level.OVERWORLD, alice, List.of("bob", "carol"), "Team");
        CompoundTag tag = data.save(new CompoundTag(), HolderLookup.Provider.EMPTY);
        MessengerSavedData back = MessengerSavedData.load(tag, HolderLookup.Provider.EMPTY);
        for (String h : List.of("alice", "bob", "carol")) {
            assertEquals(data.findByHandle(h).toNbt(), back.findByHandle(h).toNbt(), h);
        }
        assertEquals("bob", back.findByPos(Level.OVERWORLD, new BlockPos(10, 64, 0)).handle());
    }

    private BlockPos computer(int x, String handle) {
        BlockPos pos = new BlockPos(x, 64, 0);
        host.placeComputer(pos);
        if (handle != null) assertTrue(service.trySetHandle(server, Level.OVERWORLD, pos, handle));
        return pos;
    }

    private SendStatus send(BlockPos from, String to, String text) {
        return service.sendMessage(server, Level.OVERWORLD, from, to, text).status();
    }

    private List<String> members(String handle, String group) {
        Conversation c = data.findByHandle(handle).conversations().get(group);
        return c == null ? null : c.participants();
    }
}
