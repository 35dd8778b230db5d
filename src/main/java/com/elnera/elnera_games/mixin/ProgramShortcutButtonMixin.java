/*
 * Swaps the icon's texture coordinates at draw time by redirecting the two accessor calls inside
 * the button's renderWidget, one redirect for u and one for v. Each redirect reads the icon's real
 * u and v straight from the icon, because those calls are not redirected, so both test the same
 * pair. Both derive the same phase from the world's game time, so u and v switch together within a
 * frame.
 */
package com.elnera.elnera_games.mixin;

import com.elnera.elnera_games.client.program.messenger.ClientMessengerCache;
import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;
import com.mrcrayfish.furniture.refurbished.computer.client.Icon;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ProgramShortcutButton;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Inbox flicker: while the computer has unread Messenger messages, the
 * Elnera icon at (u=32, v=0) alternates every 10 game ticks with the
 * sprite at (u=0, v=16). Icons from other namespaces are left untouched.
 */
@Mixin(ProgramShortcutButton.class)
public class ProgramShortcutButtonMixin {

    @Shadow @Final private ComputerScreen screen;

    @Redirect(
        method = "renderWidget",
        at = @At(value = "INVOKE",
                 target = "Lcom/mrcrayfish/furniture/refurbished/computer/client/Icon;u()I"),
        require = 0
    )
    private int elnera_games_blinkIconU(Icon callee) {
        // Both real coordinates are checked so that only the icon at (32, 0) is swapped, and only
        // when the icon's texture is in this mod's namespace.
        int realU = callee.u();
        if (callee.v() != 0 || realU != 32) return realU;
        if (!callee.texture().getNamespace().equals("elnera_games")) return realU;
        BlockPos pos = this.screen.getComputer().getComputerPos();
        if (ClientMessengerCache.getUnread(pos) <= 0) return realU;
        long t = Minecraft.getInstance().level == null
                ? 0L
                : Minecraft.getInstance().level.getGameTime();
        // The phase is the game time counted in tens of ticks. At t = 25 the phase is 2, which is
        // even, so the real u of 32 stays. At t = 15 the phase is 1, which is odd, so u becomes 0.
        // With no level loaded, t is 0 and the normal sprite shows.
        return ((t / 10L) % 2L == 1L) ? 0 : 32;
    }

    @Redirect(
        method = "renderWidget",
        at = @At(value = "INVOKE",
                 target = "Lcom/mrcrayfish/furniture/refurbished/computer/client/Icon;v()I"),
        require = 0
    )
    private int elnera_games_blinkIconV(Icon callee) {
        int realV = callee.v();
        if (callee.u() != 32 || realV != 0) return realV;
        if (!callee.texture().getNamespace().equals("elnera_games")) return realV;
        BlockPos pos = this.screen.getComputer().getComputerPos();
        if (ClientMessengerCache.getUnread(pos) <= 0) return realV;
        long t = Minecraft.getInstance().level == null
                ? 0L
                : Minecraft.getInstance().level.getGameTime();
        // This uses the same phase test as the u redirect, so at t = 15 it returns 16 while the u
        // redirect returns 0.
        return ((t / 10L) % 2L == 1L) ? 16 : 0;
    }
}
