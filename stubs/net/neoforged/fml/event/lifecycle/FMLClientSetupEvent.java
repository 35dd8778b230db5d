// Stand-in for the host (NeoForge), written from how elnera_games calls it; not the real class.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** Runs the work on the main thread; the stand-in loader is already on it. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
