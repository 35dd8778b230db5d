// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;

/** The programs and services other mods install into the computer. */
public final class Computer {
    private static final Computer INSTANCE = new Computer();

    private final Map<ResourceLocation, BiFunction<ResourceLocation, IComputer, ? extends Program>> programs =
            new LinkedHashMap<>();
    private final List<IService> services = new ArrayList<>();

    private Computer() {}

    public static Computer get() { return INSTANCE; }

    public void installProgram(ResourceLocation id, BiFunction<ResourceLocation, IComputer, ? extends Program> factory) {
        if (programs.putIfAbsent(id, factory) != null) throw new IllegalStateException("Program installed twice: " + id);
    }

    public void installService(IService service) {
        if (services.contains(service)) throw new IllegalStateException("Service installed twice: " + service);
        services.add(service);
    }

    /** Program ids in the order they were installed. */
    public List<ResourceLocation> getProgramIds() { return List.copyOf(programs.keySet()); }

    public List<IService> getServices() { return Collections.unmodifiableList(services); }

    public Program createProgram(ResourceLocation id, IComputer computer) {
        var factory = programs.get(id);
        if (factory == null) throw new IllegalArgumentException("No program installed as " + id);
        return factory.apply(id, computer);
    }
}
