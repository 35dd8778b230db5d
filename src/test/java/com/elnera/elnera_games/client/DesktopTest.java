/*
 * Checks how the computer desktop behaves with the mod loaded. Program shortcuts are placed on a
 * four-wide grid. An open screen polls the server for the Messenger inbox every forty ticks. The
 * Messenger icon alternates sprites while unread messages exist. The mail helper registers handles
 * and sends a message through MessengerService on the server. polls counts the inbox requests that
 * reached the server.
 */
package com.elnera.elnera_games.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.TestWorld;
import com.elnera.elnera_games.client.program.messenger.ClientMessengerCache;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.program.messenger.MessengerService;
import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ProgramShortcutButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The desktop as the mod's mixins leave it: rows of four, the inbox poll and the unread flicker. */
class DesktopTest {
    @Test
    void desktopLaysOutFourIconsARow() {
        Minecraft steve = new TestWorld().playerAtComputer("steve", 0);
        List<ProgramShortcutButton> shortcuts = TestWorld.screen(steve).getDesktop().getShortcuts();
        // At least five shortcuts are needed, so the grid wraps to a second row.
        assertTrue(shortcuts.size() >= 5);
        for (int i = 0; i < shortcuts.size(); i++) {
            ProgramShortcutButton b = shortcuts.get(i);
            // Column is i % 4 and row is i / 4, both 40 pixels apart from (20, 20). For example,
            // shortcut 5 sits at column 1, row 1, so at (60, 60).
            assertEquals((20 + i % 4 * 40) + "," + (20 + i / 4 * 40), b.getX() + "," + b.getY());
        }
    }

    @Test
    void openScreenAsksForTheInboxThenEveryFortyTicks() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(20, 64, 0);
        world.host.placeComputer(pos);
        // The mail arrives before the screen opens, so the first poll must already see it.
        mail(world, pos, "first");
        Minecraft alice = world.playerAtComputer("alice", 20);
        assertEquals(1, polls(alice, pos));
        assertEquals(1, ClientMessengerCache.getUnread(pos));
        mail(world, pos, "second");
        // The second message stays unseen for 39 ticks; the next poll comes on tick 40.
        world.host.tick(39);
        assertEquals(1, polls(alice, pos));
        assertEquals(1, ClientMessengerCache.getUnread(pos));
        world.host.tick();
        assertEquals(2, polls(alice, pos));
        assertEquals(2, ClientMessengerCache.getUnread(pos));
        // Forty more ticks give exactly one more poll.
        world.host.tick(40);
        assertEquals(3, polls(alice, pos));
    }

    @Test
    void messengerIconFlickersWhileMessagesAreUnread() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(40, 64, 0);
        // Another mod's third icon sits at (32, 0) of its own texture and never flickers.
        for (String p : List.of("a", "b", "c")) {
            // Three programs in another namespace bring the drawn icons to eight. The third of
            // them uses the same (32, 0) sprite that Messenger shows at rest.
            Computer.get().installProgram(ResourceLocation.fromNamespaceAndPath("other", p), (id, c) -> null);
        }
        Minecraft carol = world.playerAtComputer("carol", 40);
        for (int i = 0; i < 20; i++) {
            world.host.tick();
            // While nothing is unread, Messenger's icon stays on its resting sprite.
            assertIcons(carol, 32, 0);
        }
        mail(world, pos, "hello");
        // Allows 41 ticks, one more than the poll interval, for the unread total to arrive.
        world.tickUntil(() -> ClientMessengerCache.getUnread(pos) == 1, 41, "unread total");
        for (int i = 0; i < 20; i++) {
            world.host.tick();
            // The icon alternates every 10 game ticks. For example, game time 10 to 19 gives 1 and
            // is lit, at (0, 16), while 20 to 29 gives 2 and is unlit, at (32, 0).
            boolean lit = carol.level.getGameTime() / 10 % 2 == 1;
            assertIcons(carol, lit ? 0 : 32, lit ? 16 : 0);
        }
    }

    /** The icons drawn: each namespace's sprites 16 apart, but Messenger's at (u, v). */
    private static void assertIcons(Minecraft client, int u, int v) {
        List<Blit> blits = client.lastFrame().blits();
        assertEquals(8, blits.size());
        for (int i = 0; i < 8; i++) {
            Blit b = blits.get(i);
            assertEquals(i < 5 ? "elnera_games" : "other", b.texture().getNamespace());
            // Index 2 is Messenger. The rest are expected at (i % 5 * 16, 0), so the other
            // namespace's icons 5, 6 and 7 sit at u 0, 16 and 32.
            assertEquals(i == 2 ? u + "," + v : i % 5 * 16 + ",0", b.u() + "," + b.v(), "icon " + i);
        }
    }

    /** The computer at pos gets a handle and a message from a second computer beside it. */
    private static void mail(TestWorld world, BlockPos pos, String text) {
        MinecraftServer server = world.host.server;
        var dim = server.overworld().dimension();
        BlockPos from = new BlockPos(pos.getX() + 5, 64, 0);
        // The sender sits five blocks east and is placed only once, so repeated mail to one
        // position reuses it.
        if (server.overworld().getBlockEntity(from) == null) world.host.placeComputer(from);
        // Both handles are built from the x coordinate, so each receiving position gets its own
        // pair.
        assertTrue(MessengerService.INSTANCE.trySetHandle(server, dim, pos, "to" + pos.getX()));
        assertTrue(MessengerService.INSTANCE.trySetHandle(server, dim, from, "from" + pos.getX()));
        assertEquals(MessengerService.SendStatus.OK,
                MessengerService.INSTANCE.sendMessage(server, dim, from, "to" + pos.getX(), text).status());
    }

    private static long polls(Minecraft client, BlockPos pos) {
        // Action 0 is the inbox request, and only requests for this position are counted.
        return client.getConnection().handledByServer().stream()
                .filter(p -> p instanceof MsgMessengerAction a && a.action() == 0 && a.pos().equals(pos)).count();
    }
}
