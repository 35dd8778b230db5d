package com.elnera.elnera_games.mixin;

import com.mrcrayfish.furniture.refurbished.computer.client.Desktop;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Cap each home-screen row at 4 icons instead of upstream's 7. The
 * synthetic-lambda name is wildcarded so the patch still matches if the
 * lambda's suffix changes.
 */
@Mixin(Desktop.class)
public class DesktopMixin {

    /**
     * With require = 0, a failed match leaves upstream's row width in place instead of aborting
     * the load. Every int 7 inside the matched lambda becomes 4, not just the column count.
     */
    @ModifyConstant(method = "lambda$update$1*", constant = @Constant(intValue = 7), require = 0)
    private static int elnera_games_wrapColumns(int original) {
        return 4;
    }
}
