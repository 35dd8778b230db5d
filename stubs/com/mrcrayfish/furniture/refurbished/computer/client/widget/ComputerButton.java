// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

/** A button in the computer's style, with its own colours and an optional click sound. */
public class ComputerButton extends Button {
    private SoundEvent clickSound;

    public ComputerButton(int width, int height, Component message, Button.OnPress onPress) {
        super(0, 0, width, height, message, onPress);
    }

    public void setClickSound(SoundEvent sound) { this.clickSound = sound; }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (clickSound != null) Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(clickSound, 1.0F));
        super.onClick(mouseX, mouseY);
    }

    public void setOutlineColour(int colour) {}
    public void setOutlineHighlightColour(int colour) {}
    public void setOutlineDisabledColour(int colour) {}
    public void setBackgroundColour(int colour) {}
    public void setBackgroundHighlightColour(int colour) {}
    public void setBackgroundDisabledColour(int colour) {}
    public void setTextColour(int colour) {}
    public void setTextHighlightColour(int colour) {}
    public void setTextDisabledColour(int colour) {}
}
