// Stand-in for Minecraft's integrated server: one flat overworld, a player list, saved data, the
// command dispatcher and the tick loop; written from the mod's calls; not Minecraft code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

public final class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final DimensionDataStorage dataStorage;
    private final Commands commands = new Commands();
    private final Map<String, CompoundTag> playerSaves;

    /** Starts from a save, or a new world when save is null. */
    public MinecraftServer(long seed, Save save) {
        this.dataStorage = new DimensionDataStorage(save == null ? new HashMap<>() : new HashMap<>(save.savedData()));
        this.playerSaves = save == null ? new HashMap<>() : new HashMap<>(save.players());
        this.overworld = new ServerLevel(this, seed, save == null ? 0L : save.gameTime(), save == null ? 0L : save.dayTime());
        if (save != null) {
            for (CompoundTag tag : save.entities()) {
                Entity entity = Entity.load(tag.copy(), overworld);
                if (entity != null) {
                    overworld.m_7967_(entity);
                }
            }
            save.blocks().forEach(overworld::setBlock);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public DimensionDataStorage dataStorage() {
        return dataStorage;
    }

    public Commands commands() {
        return commands;
    }

    public Map<String, CompoundTag> playerSaves() {
        return playerSaves;
    }

    /** One server tick: the START tick event, the level, then the END tick event. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes the world: time, the entities other than players, broken blocks, saved data and player files. */
    public Save save() {
        List<CompoundTag> entities = new ArrayList<>();
        for (Entity entity : overworld.entities()) {
            if (!(entity instanceof Player)) {
                entities.add(entity.saveWithId());
            }
        }
        playerList.m_11314_().forEach(player -> playerSaves.put(player.name(), player.savePlayer()));
        return new Save(overworld.m_46467_(), overworld.m_46468_(), entities, Map.copyOf(overworld.changedBlocks()),
            new HashMap<>(dataStorage.save()), new HashMap<>(playerSaves));
    }

    public record Save(long gameTime, long dayTime, List<CompoundTag> entities,
            Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocks,
            Map<String, CompoundTag> savedData, Map<String, CompoundTag> players) {
    }
}
