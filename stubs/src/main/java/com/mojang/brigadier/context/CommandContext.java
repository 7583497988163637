// Stand-in for Brigadier's CommandContext, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source running a command and the argument values parsed from the typed line. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return this.source;
    }

    /** The value parsed for the argument node of that name; fails when there is none of that type. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = this.arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No argument named '" + name + "' in this command");
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName()
                + ", not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
