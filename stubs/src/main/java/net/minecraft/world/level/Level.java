// Stand-in for Minecraft's level: a flat world of blocks, time, and the entities in it, written
// from the mod's calls; not Minecraft code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    private static final int MAX_Y = 320;

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final WorldBorder border = new WorldBorder(29_999_984.0D);
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private long dayTime;

    protected Level(long seed, boolean clientSide) {
        this.f_46441_ = new RandomSource(seed);
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    protected void setTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos);
        if (changed != null) {
            return changed;
        }
        int y = pos.m_123342_();
        if (y == 0) {
            return Blocks.f_50752_.defaultBlockState();
        }
        if (y == 1 || y == 2) {
            return Blocks.DIRT.defaultBlockState();
        }
        return (y == 3 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        changedBlocks.put(pos, state);
    }

    public Map<BlockPos, BlockState> changedBlocks() {
        return changedBlocks;
    }

    public FluidState m_6425_(BlockPos pos) {
        // No block holds fluid here, unlike Minecraft, where water and lava blocks return their
        // fluid.
        return FluidState.EMPTY;
    }

    public Object m_7702_(BlockPos pos) {
        // Always null; Minecraft returns the block entity at the position, such as a chest's.
        return null;
    }

    /** Breaks a block into air; false when there was nothing to break. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // Ignores drop and breaker, unlike Minecraft, which spawns the block's drops when drop is
        // true and plays its break effects.
        if (m_8055_(pos).m_60795_()) {
            return false;
        }
        setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    /** The first air block above the highest solid block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // Ignores the heightmap type; in Minecraft the types differ, for example in how leaves
        // count.
        for (int y = MAX_Y; y >= 0; y--) {
            if (m_8055_(new BlockPos(x, y, z)).getBlock().solid()) {
                return y + 1;
            }
        }
        return 0;
    }

    public WorldBorder m_6857_() {
        return border;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Adds an entity unless a handler of the join event cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    public List<Entity> entities() {
        return new ArrayList<>(entities.values());
    }

    public Entity entity(UUID id) {
        return entities.get(id);
    }

    public abstract List<? extends Player> m_6907_();

    public boolean m_45786_(Entity entity) {
        return !entity.collides(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    /** The nearest living, non-spectator player within the distance, or null. */
    public Player m_45930_(Entity from, double distance) {
        Player nearest = null;
        // A negative distance limits the search here, where Minecraft treats it as no limit.
        double best = distance * distance;
        for (Player player : m_6907_()) {
            double d = player.m_20280_(from);
            if (player.m_6084_() && !player.m_5833_() && d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public Player m_46003_(UUID id) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Plays a sound at a block; the host prints it as the players near it hear it. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String line = String.format(java.util.Locale.ROOT, "[sound] %s at %s volume %.2f pitch %.2f", sound.m_11660_(), pos, volume, pitch);
        standin.Out.println(line);
    }

    /** One game tick: time moves on and every entity ticks. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : entities()) {
            if (!entity.isRemoved()) {
                entity.m_8119_();
            }
        }
    }
}
