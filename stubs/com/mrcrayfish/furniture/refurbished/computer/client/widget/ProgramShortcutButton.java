// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client.widget;

import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;
import com.mrcrayfish.furniture.refurbished.computer.client.Icon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A desktop shortcut: the program's icon above its id; a click launches the program. */
public class ProgramShortcutButton extends AbstractWidget {
    private final ComputerScreen screen;
    private final ResourceLocation programId;
    private final Icon icon;

    public ProgramShortcutButton(ComputerScreen screen, ResourceLocation programId, Icon icon) {
        super(0, 0, 32, 32, Component.literal(programId.toString()));
        this.screen = screen;
        this.programId = programId;
        this.icon = icon;
    }

    public ResourceLocation getProgramId() { return programId; }

    @Override
    public void onClick(double mouseX, double mouseY) {
        screen.launchProgram(programId);
    }

    @Override
    protected void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.blit(icon.texture(), getX() + 8, getY(), icon.u(), icon.v(), 16, 16, 256, 256);
        gfx.drawString(Minecraft.getInstance().font, getMessage(), getX(), getY() + 20, 0xFFFFFFFF, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {}
}
