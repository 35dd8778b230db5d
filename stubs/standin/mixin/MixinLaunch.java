// Stand-in for the mod loader's Mixin start-up: applies elnera_games.mixins.json, as the loader
// does from the mod's metadata, before any host class loads.
package standin.mixin;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinLaunch {
    public static final String CONFIG = "elnera_games.mixins.json";
    static volatile MixinClassLoader loader;

    private MixinLaunch() {}

    /** The transforming loader; made once per JVM, since Mixin allows one transformer. */
    public static synchronized ClassLoader bootstrap() {
        if (loader != null) return loader;
        // The event bus logs through log4j's API; with no log4j implementation here, its simple logger.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        loader = new MixinClassLoader(MixinLaunch.class.getClassLoader(),
                MixinService.transformerFactory.createTransformer());
        return loader;
    }

    /** Runs a static no-argument method of the named class as loaded through the transforming loader. */
    public static void run(String className, String method) throws Exception {
        ClassLoader mixinLoader = bootstrap();
        Thread.currentThread().setContextClassLoader(mixinLoader);
        Class.forName(className, true, mixinLoader).getMethod(method).invoke(null);
    }
}
