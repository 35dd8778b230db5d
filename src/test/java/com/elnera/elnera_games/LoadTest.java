/*
 * Loads the mod once, as the example does, and checks what it installed: the five programs in
 * order, the services, a display bound to each program's class, the payload types, and the
 * shortcuts on a player's desktop.
 */
package com.elnera.elnera_games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.Display;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** The mod loaded the way the example loads it: everything it installs is there. */
class LoadTest {
    @Test
    void loadingInstallsProgramsServicesDisplaysAndPayloads() {
        TestWorld world = new TestWorld();
        List<ResourceLocation> programs = List.of(ElneraGames.TIC_TAC_TOE_ID, ElneraGames.MINESWEEPER_ID,
                ElneraGames.MESSENGER_ID, ElneraGames.CHECKERS_ID, ElneraGames.CHESS_ID);
        // The order of the ids must match, not only the set.
        assertEquals(programs, Computer.get().getProgramIds());
        assertEquals(4, Computer.get().getServices().size());
        for (ResourceLocation id : programs) {
            // Creates each program against a client computer at the origin only to get its class,
            // then checks that a display is bound to it.
            assertTrue(Display.get().isBound(Computer.get().createProgram(id,
                    new com.mrcrayfish.furniture.refurbished.client.ClientComputer(net.minecraft.core.BlockPos.ZERO)).getClass()));
        }
        // Sixteen payload types in all, four of them sent to the server.
        assertEquals(16, PayloadRegistrar.registered().size());
        assertEquals(4, PayloadRegistrar.registered().stream().filter(PayloadRegistrar.Registration::toServer).count());

        Minecraft player = world.playerAtComputer("Steve", 0);
        String desktop = TestWorld.text(player);
        // Each program id must appear in the drawn desktop text; the failure message shows that
        // text.
        for (ResourceLocation id : programs) assertTrue(desktop.contains(id.toString()), desktop);
    }
}
