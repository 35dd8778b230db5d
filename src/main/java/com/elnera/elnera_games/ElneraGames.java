/*
 * Registers the mod's games with the furniture computer. Common setup installs five program
 * factories under IDs in the elnera_games namespace, plus four singleton services; Minesweeper has
 * no service. Client setup then binds each program class to the graphics class that draws it. The
 * constructor adds both listeners to the mod event bus, but adds the client one only on the
 * physical client. Each handler queues its registrations with enqueueWork instead of running them
 * directly inside the event callback.
 */
package com.elnera.elnera_games;

import com.elnera.elnera_games.client.program.MinesweeperGraphics;
import com.elnera.elnera_games.client.program.TicTacToeGraphics;
import com.elnera.elnera_games.client.program.checkers.CheckersGraphics;
import com.elnera.elnera_games.client.program.chess.ChessGraphics;
import com.elnera.elnera_games.client.program.messenger.MessengerGraphics;
import com.elnera.elnera_games.program.MinesweeperProgram;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.elnera.elnera_games.program.TicTacToeService;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.elnera.elnera_games.program.checkers.CheckersService;
import com.elnera.elnera_games.program.chess.ChessProgram;
import com.elnera.elnera_games.program.chess.ChessService;
import com.elnera.elnera_games.program.messenger.MessengerProgram;
import com.elnera.elnera_games.program.messenger.MessengerService;
import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.Display;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("elnera_games")
public class ElneraGames {

    public static final String MOD_ID = "elnera_games";

    /**
     * Keys passed to installProgram, formed as namespace:path, e.g. elnera_games:tic_tac_toe.
     */
    public static final ResourceLocation TIC_TAC_TOE_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "tic_tac_toe");
    public static final ResourceLocation MINESWEEPER_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "minesweeper");
    public static final ResourceLocation MESSENGER_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "messenger");
    public static final ResourceLocation CHECKERS_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "checkers");
    public static final ResourceLocation CHESS_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "chess");

    public ElneraGames(IEventBus modBus) {
        modBus.addListener(this::onCommonSetup);
        // The client listener references Display and the graphics classes, which belong to client
        // rendering, so it is only attached when the physical side is the client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::onClientSetup);
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            Computer computer = Computer.get();
            // Programs are registered as constructor references (factories), not as ready-made
            // instances.
            computer.installProgram(TIC_TAC_TOE_ID, TicTacToeProgram::new);
            computer.installProgram(MINESWEEPER_ID, MinesweeperProgram::new);
            computer.installProgram(MESSENGER_ID, MessengerProgram::new);
            computer.installProgram(CHECKERS_ID, CheckersProgram::new);
            computer.installProgram(CHESS_ID, ChessProgram::new);
            // Services are installed as their shared INSTANCE objects, so every computer uses the
            // same service object.
            computer.installService(TicTacToeService.INSTANCE);
            computer.installService(MessengerService.INSTANCE);
            computer.installService(CheckersService.INSTANCE);
            computer.installService(ChessService.INSTANCE);
        });
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            Display display = Display.get();
            // Each class passed to bind must be one of the program classes installed in
            // onCommonSetup, or the graphics factory is never used.
            display.bind(TicTacToeProgram.class, TicTacToeGraphics::new);
            display.bind(MinesweeperProgram.class, MinesweeperGraphics::new);
            display.bind(MessengerProgram.class, MessengerGraphics::new);
            display.bind(CheckersProgram.class, CheckersGraphics::new);
            display.bind(ChessProgram.class, ChessGraphics::new);
        });
    }
}
