/*
 * Plays non-positional UI sounds that are looked up by path in the sound event registry. The
 * string constants are the paths to pass to play.
 */
package com.elnera.elnera_games.client.program;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Thin wrapper that plays the retro UI sounds registered under the
 * {@code refurbished_furniture} namespace. Missing sounds are skipped silently.
 */
public final class GameSounds {

    public static final String CLICK = "ui.paddle_ball.retro_click";

    public static final String HIT = "ui.paddle_ball.retro_hit";

    public static final String SUCCESS = "ui.paddle_ball.retro_success";
    public static final String FAIL = "ui.paddle_ball.retro_fail";
    public static final String WIN = "ui.paddle_ball.retro_win";
    public static final String LOSE = "ui.paddle_ball.retro_lose";

    private GameSounds() {}

    public static void play(String path) {
        // Uses the default pitch of 1.0.
        play(path, 1.0F);
    }

    public static void play(String path, float pitch) {
        // The path gets the refurbished_furniture namespace. For example, CLICK becomes
        // refurbished_furniture:ui.paddle_ball.retro_click.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("refurbished_furniture", path);
        SoundEvent ev = BuiltInRegistries.SOUND_EVENT.get(id);
        // If the lookup yields null, the method returns without playing anything.
        if (ev == null) return;
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(ev, pitch));
    }
}
