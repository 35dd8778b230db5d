// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.client.gui.screen;

import com.mrcrayfish.furniture.refurbished.client.ClientComputer;
import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.Display;
import com.mrcrayfish.furniture.refurbished.computer.Program;
import com.mrcrayfish.furniture.refurbished.computer.client.Desktop;
import com.mrcrayfish.furniture.refurbished.computer.client.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import standin.Connection;

/**
 * The computer's screen: the desktop, or the window of the running program. The server's computer
 * hears of the screen opening, of launches and of closes over the player's connection.
 */
public class ComputerScreen extends Screen {
    /** The inventory key, which closes a container screen like escape does. */
    public static final int KEY_INVENTORY = 69;

    private final ClientComputer computer;
    private final Connection connection;
    private Desktop desktop;
    private Window window;

    public ComputerScreen(ClientComputer computer, Connection connection) {
        this.computer = computer;
        this.connection = connection;
    }

    public ClientComputer getComputer() { return computer; }

    /** The running program's window, or null on the desktop. */
    public Window getOrCreateWindow() { return window; }

    public Desktop getDesktop() { return desktop; }

    @Override
    protected void init() {
        desktop = new Desktop(this);
        desktop.update();
    }

    public void containerTick() {
        if (window != null) window.tick();
    }

    @Override
    public void tick() {
        containerTick();
    }

    public void launchProgram(ResourceLocation id) {
        closeProgram();
        connection.runOnServer(computer.getComputerPos(), be -> be.launchProgram(id));
        Program program = Computer.get().createProgram(id, computer);
        computer.setProgram(program);
        window = new Window(Display.get().create(program), id.toString(), width, height);
    }

    /** The window's close box: the program closes on both sides and the desktop shows again. */
    public void closeProgram() {
        Program program = computer.getProgram();
        if (program == null) return;
        window = null;
        computer.setProgram(null);
        program.onClose(false);
        connection.runOnServer(computer.getComputerPos(), be -> be.closeProgram(false));
    }

    @Override
    public void removed() {
        Program program = computer.getProgram();
        window = null;
        computer.setProgram(null);
        if (program != null) program.onClose(true);
        connection.stopUsing(computer.getComputerPos());
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        if (window != null) window.render(gfx, mouseX, mouseY, partialTick);
        else desktop.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        if (window == null) return desktop.mouseClicked(x, y, button);
        if (button == 0 && window.isOnCloseBox(x, y)) {
            closeProgram();
            return true;
        }
        return window.mouseClicked(x, y, button);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        return window != null && window.mouseScrolled(x, y, scrollX, scrollY);
    }

    /** Keys go to the program first; one it leaves that is escape or the inventory key closes the screen. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (window != null && window.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (keyCode == KEY_INVENTORY) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        return window != null && window.charTyped(c, modifiers);
    }
}
