// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** A program running on one computer; the server and the client each make their own instance. */
public class Program {
    private final ResourceLocation id;
    private final IComputer computer;

    public Program(ResourceLocation id, IComputer computer) {
        this.id = id;
        this.computer = computer;
    }

    public ResourceLocation getId() { return id; }

    public IComputer getComputer() { return computer; }

    /** @param abandoned true when the user walked away rather than closing the program */
    public void onClose(boolean abandoned) {}

    /** An action a player sent to the program on the server. */
    public void handleAction(ServerPlayer player, byte action, byte data1, byte data2, byte data3, byte data4) {}
}
