/*
 * Registers a minesweeper computer program; its constructor only passes the location and computer
 * to the Program base class.
 */
package com.elnera.elnera_games.program;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.resources.ResourceLocation;

/**
 * Solitaire minesweeper.
 */
public class MinesweeperProgram extends Program {
    public MinesweeperProgram(ResourceLocation location, IComputer computer) {
        super(location, computer);
    }
}
