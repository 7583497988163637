// Stand-in for Minecraft's server level, written from the mod's calls; not Minecraft code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public final class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, long seed, long gameTime, long dayTime) {
        super(seed, false);
        this.server = server;
        setTimes(gameTime, dayTime);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return server.dataStorage();
    }

    public void m_8615_(long dayTime) {
        setTimes(m_46467_(), dayTime);
    }

    public Iterable<Entity> m_8583_() {
        return entities();
    }

    public Entity m_8791_(UUID id) {
        return entity(id);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * This stub sends no particles and just returns count, unlike Minecraft, which sends them to
     * nearby players and returns how many players received them.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }
}
