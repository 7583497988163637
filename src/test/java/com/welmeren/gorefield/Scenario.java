package com.welmeren.gorefield;

import java.util.List;

import net.minecraft.world.entity.Entity;
import standin.Host;
import standin.Out;

/** Drives the stand-in host as a player would: typed actions in, printed lines out. */
public final class Scenario {
    public final Host host;

    public Scenario(String... actions) {
        Out.echo(false);
        host = new Host();
        run(actions);
    }

    /** Runs the actions and returns what they printed, one line each. */
    public String run(String... actions) {
        StringBuilder printed = new StringBuilder();
        for (String action : actions) {
            List<String> lines = host.run(action);
            lines.forEach(line -> printed.append(line).append('\n'));
        }
        return printed.toString();
    }

    /** The nearest entity of a kind to the player (garfield, lasagna, gorefield or an id), or null. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T nearest(String kind) {
        return (T) host.nearest(kind);
    }
}
