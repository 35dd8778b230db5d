package com.elnera.elnera_games;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.mixin.MixinLaunch;

/** Loads the tests, and through them the mod and the host, with the mod's mixins applied. */
public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(MixinLaunch.bootstrap());
    }
}
