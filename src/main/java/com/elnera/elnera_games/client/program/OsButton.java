package com.elnera.elnera_games.client.program;

import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Factory for {@link ComputerButton} with the retro-click sound set as
 * its click sound, when that sound is registered.
 *
 * <p>Static-only helper.
 */
public final class OsButton {
    private OsButton() {}

    public static ComputerButton create(int width, int height, Component message, Button.OnPress onPress) {
        ComputerButton b = new ComputerButton(width, height, message, onPress);
        // Looked up on each call; when the sound is not registered, the click sound is left unset.
        SoundEvent click = BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("refurbished_furniture", GameSounds.CLICK));
        if (click != null) b.setClickSound(click);
        return b;
    }
}
