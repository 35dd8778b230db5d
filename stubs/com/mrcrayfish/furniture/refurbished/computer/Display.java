// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer;

import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** On the client, the graphics each program class is shown with. */
public final class Display {
    private static final Display INSTANCE = new Display();

    private final Map<Class<?>, Function<Program, DisplayableProgram<?>>> factories = new HashMap<>();

    private Display() {}

    public static Display get() { return INSTANCE; }

    public <T extends Program> void bind(Class<T> programClass, Function<T, ? extends DisplayableProgram<T>> factory) {
        if (factories.putIfAbsent(programClass, p -> factory.apply(programClass.cast(p))) != null) {
            throw new IllegalStateException("Program bound twice: " + programClass.getName());
        }
    }

    public boolean isBound(Class<?> programClass) { return factories.containsKey(programClass); }

    public DisplayableProgram<?> create(Program program) {
        var factory = factories.get(program.getClass());
        if (factory == null) throw new IllegalStateException("No display bound for " + program.getClass().getName());
        return factory.apply(program);
    }
}
