package com.elnera.elnera_games.mixin;

import com.elnera.elnera_games.client.program.messenger.ClientMessengerCache;
import com.mrcrayfish.furniture.refurbished.client.ClientComputer;
import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Requests a messenger inbox refresh when a computer GUI opens and then every
 * two seconds while it stays open, so the desktop icon can flicker when there
 * are unread messages.
 */
@Mixin(ComputerScreen.class)
public class ComputerScreenMixin {
    @Unique
    private static final int POLL_INTERVAL_TICKS = 40; // 2 s

    @Unique
    private int elnera_games_pollCounter = 0;

    @Inject(method = "init", at = @At("TAIL"))
    private void elnera_games_fetchMessengerInbox(CallbackInfo ci) {
        refresh();
    }

    @Inject(method = "containerTick", at = @At("TAIL"))
    private void elnera_games_pollMessengerInbox(CallbackInfo ci) {
        // The counter rises once per container tick and fires on the 40th, then resets. At 20
        // ticks per second that is one request every 2 s, on top of the request made at init.
        if (++elnera_games_pollCounter < POLL_INTERVAL_TICKS) return;
        elnera_games_pollCounter = 0;
        refresh();
    }

    @Unique
    private void refresh() {
        ComputerScreen self = (ComputerScreen) (Object) this;
        ClientComputer cc = self.getComputer();
        // A screen with no computer bound makes no request.
        if (cc == null) return;
        ClientMessengerCache.requestRefresh(cc.getComputerPos());
    }
}
