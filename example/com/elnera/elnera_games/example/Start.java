package com.elnera.elnera_games.example;

import com.elnera.elnera_games.ElneraGames;
import com.elnera.elnera_games.network.Network;
import com.elnera.elnera_games.program.messenger.MessengerBlockHooks;
import com.mrcrayfish.furniture.refurbished.computer.Computer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Host;
import standin.mixin.MixinLaunch;

/**
 * The start. It does the mod loader's part (the mixins applied, the mod bus built, the mod
 * constructed, its subscribers registered, the setup events posted), then runs the real classes in
 * the stand-in host: a server, one player, one computer opened on its desktop.
 */
public final class Start {
    public static final BlockPos COMPUTER_POS = new BlockPos(0, 64, 0);

    private Start() {}

    public static void main(String[] args) throws Exception {
        // Everything runs through the class loader that applies elnera_games.mixins.json.
        MixinLaunch.run(Start.class.getName(), "run");
    }

    /** The loader's part. Call once per JVM, from a class loaded through the mixin loader. */
    public static void loadMod() {
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        new ElneraGames(modBus);
        // Each subscriber hears its events on whichever bus they are posted.
        for (Class<?> subscriber : List.of(Network.class, MessengerBlockHooks.class)) {
            modBus.register(subscriber);
            NeoForge.EVENT_BUS.register(subscriber);
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    public static void run() {
        loadMod();
        Host host = new Host();
        host.placeComputer(COMPUTER_POS);
        Minecraft player = host.join("Steve", COMPUTER_POS);
        host.openComputer(player, COMPUTER_POS);
        host.tick();
        System.out.println("Services installed: " + Computer.get().getServices().size());
        System.out.println("Payload types registered: " + PayloadRegistrar.registered().size());
        System.out.println("The desktop shows:");
        player.lastFrame().texts().forEach(t -> System.out.println("  " + t.text()));
    }
}
