// Stand-in for Forge's sleep event: a result set by a handler refuses the sleep; not Forge code.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public final class PlayerSleepInBedEvent extends PlayerEvent {
    private Player.BedSleepingProblem problem;

    public PlayerSleepInBedEvent(Player player) {
        super(player);
    }

    public void setResult(Player.BedSleepingProblem problem) {
        this.problem = problem;
    }

    public Player.BedSleepingProblem getResultStatus() {
        return problem;
    }
}
