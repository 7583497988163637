// Stand-in for Minecraft's entity: position, motion, block collision, synced data and saving,
// written from the mod's calls; not Minecraft code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final double COLLISION_EPSILON = 1.0E-4D;

    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_;
    public int f_19797_;
    public int f_19802_;
    public boolean f_19862_;
    public boolean f_19864_;

    private final EntityType<?> type;
    private Level level;
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private boolean removed;
    private boolean noGravity;
    private boolean sprinting;
    private float maxUpStep = 0.6F;
    private EntityDimensions dimensions;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = new RandomSource(level.f_46441_.nextLong());
        this.uuid = new UUID(f_19796_.nextLong(), f_19796_.nextLong());
        this.dimensions = type.dimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    /**
     * Empty here, while Minecraft's entity leaves it abstract for every subclass to fill.
     */
    protected void m_8097_() {
    }

    public RandomSource random() {
        return f_19796_;
    }

    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    public void m_8119_() {
        f_19797_++;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_5616_(float yaw) {
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + dimensions.height() * 0.85D, z);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(dx, dy, dz);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public boolean m_20072_() {
        return false;
    }

    public boolean m_20159_() {
        return false;
    }

    /** Whether the eyes are inside a solid block. */
    public boolean m_5830_() {
        Vec3 eyes = m_146892_();
        return level.m_8055_(BlockPos.containing(eyes.f_82479_, eyes.f_82480_, eyes.f_82481_)).getBlock().solid();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public float m_20205_() {
        return dimensions.width();
    }

    public float m_20206_() {
        return dimensions.height();
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.dimensions();
    }

    /**
     * Always the standing pose here; Minecraft refreshes from the entity's current pose.
     */
    public void m_6210_() {
        this.dimensions = m_6972_(Pose.STANDING);
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void m_274367_(float height) {
        this.maxUpStep = height;
    }

    /**
     * The partial tick is ignored here; Minecraft blends the previous and current rotation by it.
     */
    public Vec3 m_20252_(float partialTick) {
        return Vec3.m_82498_(xRot, yRot);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public double m_20280_(Entity other) {
        return m_20182_().distanceToSqr(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void m_6027_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public void m_146870_() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        return false;
    }

    public DamageSources m_269291_() {
        return level.damageSources();
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_5594_(null, m_20183_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /**
     * The name is dropped here; Minecraft stores it in the entity's synced data.
     */
    public void m_6593_(Component name) {
    }

    /**
     * Moves by the given amounts axis by axis, stopping at solid blocks; a horizontal step that is
     * blocked climbs at most the step height when the entity stands on ground.
     */
    public void move(double dx, double dy, double dz) {
        // Collision here treats each solid block as a full cube at whole-block cells; Minecraft
        // sweeps the entity's bounding box against the blocks' collision shapes.
        double newY = y + dy;
        if (collides(x, newY, z)) {
            newY = dy < 0 ? Math.floor(newY) + 1.0D : y;
            if (collides(x, newY, z)) {
                newY = y;
            }
            onGround = dy < 0;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
        } else {
            onGround = dy == 0 && collides(x, y - 0.01D, z);
        }
        y = newY;
        f_19862_ = false;
        x = moveHorizontally(x + dx, z, true);
        z = moveHorizontally(x, z + dz, false);
    }

    private double moveHorizontally(double newX, double newZ, boolean alongX) {
        double current = alongX ? x : z;
        double wanted = alongX ? newX : newZ;
        if (wanted == current || !collides(newX, y, newZ)) {
            return wanted;
        }
        double stepTo = Math.floor(y + COLLISION_EPSILON) + 1.0D;
        if (onGround && stepTo - y <= maxUpStep + COLLISION_EPSILON && !collides(newX, stepTo, newZ)) {
            y = stepTo;
            return wanted;
        }
        f_19862_ = true;
        return current;
    }

    /** Whether the entity's box at the given feet position overlaps a solid block. */
    public boolean collides(double px, double py, double pz) {
        double half = dimensions.width() / 2.0D;
        int minX = (int) Math.floor(px - half + COLLISION_EPSILON);
        int maxX = (int) Math.floor(px + half - COLLISION_EPSILON);
        int minY = (int) Math.floor(py + COLLISION_EPSILON);
        int maxY = (int) Math.floor(py + Math.max(dimensions.height(), 0.1F) - COLLISION_EPSILON);
        int minZ = (int) Math.floor(pz - half + COLLISION_EPSILON);
        int maxZ = (int) Math.floor(pz + half - COLLISION_EPSILON);
        for (int bx = minX; bx <= maxX; bx++) {
            for (int by = minY; by <= maxY; by++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    if (level.m_8055_(new BlockPos(bx, by, bz)).getBlock().solid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void m_7380_(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
    }

    /** Saves the entity with its type id and base fields, then its own data. */
    public CompoundTag saveWithId() {
        // Keys differ from Minecraft's, which saves position and rotation as lists named Pos and
        // Rotation and the UUID as an int array.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        m_7380_(tag);
        return tag;
    }

    /** Rebuilds a saved entity from the registry: base fields first, then m_7378_. */
    public static Entity load(CompoundTag tag, Level level) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.getString("id")));
        if (type == null) {
            return null;
        }
        Entity entity = type.m_20615_(level);
        entity.uuid = tag.m_128342_("UUID");
        entity.m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        entity.m_7378_(tag);
        return entity;
    }

    /** How the host names this entity in its lines. */
    public String describe() {
        var id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return (id == null ? type.toString() : id.m_135815_()) + "#" + uuid.toString().substring(0, 4);
    }
}
