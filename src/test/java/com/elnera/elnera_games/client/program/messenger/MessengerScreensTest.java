/*
 * Runs Messenger through real screens and packets on two or three computers placed ten blocks
 * apart. The helpers launch the program, claim a handle, type into labelled fields, press buttons
 * with one tick and count actions the server received by type. The tests cover handle rules, key
 * handling, direct messages and their sounds, group membership rights, and data kept across a save
 * and reload.
 */
package com.elnera.elnera_games.client.program.messenger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.ElneraGames;
import com.elnera.elnera_games.TestWorld;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.program.messenger.MessengerSavedData;
import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Messenger driven the way players do it: two or three computers, the real scenes and packets. */
class MessengerScreensTest {
    private TestWorld world = new TestWorld();

    @Test
    void claimingAHandle() {
        Minecraft alice = messenger("alice", 0);
        assertTrue(lines(alice).contains("Pick a handle"), TestWorld.text(alice));
        press(alice, "Confirm");
        // An empty handle sends no request at all.
        assertEquals(0, sent(alice, MsgMessengerAction.SET_HANDLE));
        fill(alice, "Handle", " @Alice !");
        press(alice, "Confirm");
        assertTrue(lines(alice).contains("Invalid handle"), TestWorld.text(alice));
        world.click(alice, "Handle");
        // After this key the same text is accepted and shown as "alice", so the handle loses its
        // @, spaces and capitals.
        alice.pressKey(259);
        press(alice, "Confirm");
        assertTrue(lines(alice).containsAll(List.of("Handle set: alice", "@alice", "No conversations yet")),
                TestWorld.text(alice));
        Minecraft bob = messenger("bob", 10);
        fill(bob, "Handle", "ALICE");
        press(bob, "Confirm");
        // Handles compare without case, so "ALICE" is taken.
        assertTrue(lines(bob).contains("Handle taken"), TestWorld.text(bob));
    }

    @Test
    void aFocusedFieldEatsKeysWhileAnUnfocusedEClosesTheScreen() {
        Minecraft alice = messenger("alice", 0);
        world.click(alice, "Handle");
        alice.type("b");
        for (int i = 0; i < 2; i++) {
            // While the field is focused, key 69, the E in the test name, neither types nor
            // closes; the typed "e" does. The result is "b" plus two "e", so "bee".
            alice.pressKey(69);
            alice.type("e");
        }
        // Key 256 also leaves the screen open while the field has focus.
        alice.pressKey(256);
        assertNotNull(alice.screen);
        assertTrue(lines(alice).contains("bee"), TestWorld.text(alice));
        // Clicking an empty spot removes focus, so the same key now closes the screen.
        TestWorld.clickContent(alice, 2, 100, 0);
        alice.pressKey(69);
        assertNull(alice.screen);
    }

    @Test
    void directMessages() {
        Minecraft alice = withHandle("alice", 0);
        Minecraft bob = withHandle("bob", 10);
        ServerLevel level = world.host.server.overworld();
        newChat(alice, "bob", "hi bob");
        assertTrue(lines(alice).containsAll(List.of("Sent", "@bob", "\u25b6 hi bob")), TestWorld.text(alice));
        assertTrue(lines(bob).contains("From alice"), TestWorld.text(bob));
        // One chime, played at bob's computer (x 10, centre 10.5).
        assertEquals(List.of("refurbished_furniture:block.doorbell.chime@10.5"), level.playedSounds().stream()
                .map(s -> s.sound().location() + "@" + s.x()).toList());
        press(alice, "Back");
        assertTrue(lines(alice).containsAll(List.of("@bob", "hi bob")), TestWorld.text(alice));

        // Allows 45 ticks for the 40-tick inbox poll to list the conversation.
        world.tickUntil(() -> !gfx(bob).getConversations().isEmpty(), 45, "bob's inbox");
        assertEquals(1, gfx(bob).getConversations().get(0).unread());
        openFirst(bob);
        // Opening the conversation clears its unread count.
        assertEquals(0, gfx(bob).getConversations().get(0).unread());
        openFirst(alice);
        fill(alice, "Message", "again");
        press(alice, "Send");
        assertTrue(lines(bob).containsAll(List.of("\u25c0 hi bob", "\u25c0 again")), TestWorld.text(bob));
        ((ComputerBlockEntity) level.getBlockEntity(new BlockPos(10, 64, 0))).setPowered(false);
        fill(alice, "Message", "hush");
        press(alice, "Send");
        assertTrue(lines(bob).contains("\u25c0 hush"), TestWorld.text(bob));
        assertEquals(2, level.playedSounds().size());

        press(alice, "Back");
        newChat(alice, "zed", "x");
        assertTrue(lines(alice).contains("No such device"), TestWorld.text(alice));
        press(alice, "Back");
        // The recipient is normalised like a handle, so "@Alice" is alice herself.
        newChat(alice, "@Alice", "x");
        assertTrue(lines(alice).contains("Can't text yourself"), TestWorld.text(alice));
        press(alice, "Back");
        newChat(alice, "bob", " ");
        // A blank body leaves the compose screen open.
        assertTrue(lines(alice).contains("To"), TestWorld.text(alice));
        // Five sends reached the server: hi bob, again, hush, zed and @Alice. The blank body sent
        // nothing.
        assertEquals(5, sent(alice, MsgMessengerAction.SEND));
        press(alice, "Back");
        openFirst(alice);
        press(alice, "Delete");
        assertTrue(lines(alice).contains("No conversations yet"), TestWorld.text(alice));
    }

    @Test
    void groups() {
        Minecraft alice = withHandle("alice", 0);
        Minecraft bob = withHandle("bob", 10);
        Minecraft carol = withHandle("carol", 20);
        press(alice, "New group");
        fill(alice, "Group name", "Team");
        // Handles are separated by commas, and the space after the comma is ignored.
        fill(alice, "Member handles", "bob, carol");
        press(alice, "Create");
        assertTrue(lines(alice).contains("[G] Team"), TestWorld.text(alice));
        fill(alice, "Message", "hi all");
        press(alice, "Send");
        assertTrue(lines(bob).contains("From alice") && lines(carol).contains("From alice"));

        press(alice, "\u00b7\u00b7\u00b7");
        assertTrue(lines(alice).containsAll(List.of("Members of Team", "@alice", "@bob", "@carol")), TestWorld.text(alice));
        // The creator's click at (170, 40) on the member list removes @carol.
        TestWorld.clickContent(alice, 170, 40, 0);
        world.host.tick();
        assertFalse(lines(alice).contains("@carol"), TestWorld.text(alice));
        fill(alice, "Handle to add", "carol");
        press(alice, "Add");
        assertTrue(lines(alice).contains("@carol"), TestWorld.text(alice));

        openFirst(bob);
        press(bob, "\u00b7\u00b7\u00b7");
        // Members other than the creator get no Add control.
        assertFalse(lines(bob).contains("Add"), TestWorld.text(bob));
        String group = gfx(bob).getOpenedPeer();
        // bob sends a removal directly, bypassing the screen. The server refuses it and the client
        // shows "Send failed".
        bob.execute(() -> PacketDistributor.sendToServer(
                new MsgMessengerAction(new BlockPos(10, 64, 0), MsgMessengerAction.REMOVE_MEMBER, group, "carol")));
        world.host.tick();
        assertTrue(lines(bob).contains("Send failed"), TestWorld.text(bob));
        press(bob, "Back");
        press(bob, "Leave");
        assertTrue(lines(bob).contains("No conversations yet"), TestWorld.text(bob));
        MessengerSavedData data = MessengerSavedData.get(world.host.server);
        // After bob leaves, alice's copy of the group keeps the other two members in order.
        assertEquals(List.of("alice", "carol"), data.findByHandle("alice").conversations().get(group).participants());
        press(alice, "Back");
        press(alice, "Leave");
        openFirst(carol);
        press(carol, "Leave");
        assertTrue(lines(carol).contains("No conversations yet"), TestWorld.text(carol));
        // Leaving removes the conversation from the member's saved data as well as the screen.
        assertTrue(data.findByHandle("carol").conversations().isEmpty());
    }

    @Test
    void savedDataSurvivesAReloadAndABrokenComputerFreesItsHandle() {
        // Both Host instances share this map, so what the first world saves is what the second one
        // loads.
        Map<String, CompoundTag> saved = new HashMap<>();
        world = new TestWorld(new Host(saved));
        Minecraft alice = withHandle("alice", 0);
        Minecraft bob = withHandle("bob", 10);
        newChat(alice, "bob", "hi");
        openFirst(bob);
        world.host.server.saveAll();

        world = new TestWorld(new Host(saved));
        bob = messenger("bob", 10);
        assertTrue(lines(bob).containsAll(List.of("@bob", "@alice", "hi")), TestWorld.text(bob));
        // Read state survives the reload: bob had opened the chat before saving.
        assertEquals(0, gfx(bob).getConversations().get(0).unread());
        Minecraft carol = messenger("carol", 20);
        fill(carol, "Handle", "bob");
        press(carol, "Confirm");
        assertTrue(lines(carol).contains("Handle taken"), TestWorld.text(carol));
        // Destroying bob's computer releases the handle it held.
        world.host.server.overworld().destroyBlock(new BlockPos(10, 64, 0));
        press(carol, "Confirm");
        assertTrue(lines(carol).contains("Handle set: bob"), TestWorld.text(carol));
    }

    /** Waits for the inbox poll to list a conversation, then opens the first row. */
    private void openFirst(Minecraft client) {
        world.tickUntil(() -> !gfx(client).getConversations().isEmpty(), 45, "a conversation listed");
        // The first row sits at (20, 18) in content coordinates.
        TestWorld.clickContent(client, 20, 18, 0);
        world.host.tick();
    }

    private Minecraft messenger(String name, int x) {
        Minecraft client = world.playerAtComputer(name, x);
        world.launch(client, ElneraGames.MESSENGER_ID);
        return client;
    }

    private Minecraft withHandle(String name, int x) {
        Minecraft client = messenger(name, x);
        fill(client, "Handle", name);
        press(client, "Confirm");
        return client;
    }

    private void newChat(Minecraft client, String to, String body) {
        press(client, "New chat");
        fill(client, "Recipient", to);
        fill(client, "Message text", body);
        press(client, "Send");
    }

    private void fill(Minecraft client, String field, String text) {
        world.click(client, field);
        // Typing goes to the field the click just focused.
        client.type(text);
    }

    /** Clicks the widget and lets one tick carry the result both ways. */
    private void press(Minecraft client, String label) {
        world.click(client, label);
        world.host.tick();
    }

    private static List<String> lines(Minecraft client) {
        return List.of(TestWorld.text(client).split("\n"));
    }

    private static MessengerGraphics gfx(Minecraft client) {
        return (MessengerGraphics) TestWorld.screen(client).getOrCreateWindow().getDisplayable();
    }

    private static long sent(Minecraft client, byte action) {
        return client.getConnection().handledByServer().stream()
                .filter(p -> p instanceof MsgMessengerAction a && a.action() == action).count();
    }
}
