// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        // The sounds the furniture mod registers and elnera_games plays.
        for (String path : new String[]{"ui.paddle_ball.retro_click", "ui.paddle_ball.retro_hit",
                "ui.paddle_ball.retro_success", "ui.paddle_ball.retro_fail", "ui.paddle_ball.retro_win",
                "ui.paddle_ball.retro_lose", "block.doorbell.chime"}) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("refurbished_furniture", path);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }

    private BuiltInRegistries() {}
}
