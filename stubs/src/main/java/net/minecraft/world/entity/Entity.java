// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Anything in a level: position, rotation, velocity, a hitbox from its dimensions, synched data,
 * save data. Moving entities collide with the block collision shapes of the level (vertical
 * extent of each shape, full block width) and step up small ledges.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Entities made on the client (twins before setId, render-only ghosts) count down from -1. */
    private static final AtomicInteger NEXT_CLIENT_ID = new AtomicInteger(-1);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY =
            SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_INVISIBLE =
            SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final double EPS = 1.0E-7;

    /**
     * Where stacks dropped by entities go (the level part turns them into item entities). While
     * unset, drops are lost.
     */
    @Nullable
    public static BiConsumer<Entity, ItemStack> dropHandler;

    /** Synched data (public so the client mirror can copy it). */
    public final SynchedEntityData f_19804_;
    /** The entity's own random source. */
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    /** Ticks lived. */
    public int f_19797_;
    /** No physics: moves through blocks. */
    public boolean f_19794_;
    /** Position at the start of the tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** Position at the start of the tick, kept for render interpolation. */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    /** Yaw and pitch at the start of the tick. */
    public float f_19859_;
    public float f_19860_;
    /** Velocity was changed by force and should be sent to clients. */
    public boolean f_19864_;
    /** Distance fallen since last on the ground. */
    public float f_19789_;

    private final EntityType<?> type;
    private Level level;
    private int id;
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private EntityDimensions dimensions;
    private AABB bb;
    private boolean onGround;
    private boolean horizontalCollision;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    private int remainingFireTicks;
    private boolean invulnerable;
    @Nullable
    private Vec3 stuckSpeedMultiplier;
    private boolean lerpPending;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = level != null && level.f_46443_ ? NEXT_CLIENT_ID.getAndDecrement() : NEXT_ID.getAndIncrement();
        this.uuid = UUID.randomUUID();
        this.dimensions = type.dimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        this.f_19804_.m_135372_(DATA_INVISIBLE, false);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    // --- identity ---

    public int m_19879_() {
        return id;
    }

    /** The client twin takes the id of its server entity (server ids come only from server-side entities). */
    public void setId(int id) {
        this.id = id;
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

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // --- synched data and save data ---

    /** Defines this entity's synched data defaults; subclasses call super first. */
    protected void m_8097_() {
    }

    /** Called when a synched data entry changes (on either side). */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** Writes the subclass's save data. */
    public void m_7380_(CompoundTag tag) {
    }

    /** Reads the subclass's save data. */
    public void m_7378_(CompoundTag tag) {
    }

    /** Forge's per-entity data that other code may stash things in; saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * The entity's own save data (without its type id): position, motion, rotation, flags,
     * UUID, persistent data, then {@link #m_7380_}. Doubles are kept as text so they reload
     * exactly.
     */
    public CompoundTag saveToTag(CompoundTag tag) {
        tag.m_128359_("Pos", x + " " + y + " " + z);
        tag.m_128359_("Motion", deltaMovement.f_82479_ + " " + deltaMovement.f_82480_ + " " + deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", isNoGravity());
        tag.m_128379_("Invisible", isInvisible());
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128405_("Age", f_19797_);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            // A compound is kept as the only element of a list, which reads back with the list getter.
            ListTag holder = new ListTag();
            holder.add(persistentData);
            tag.m_128365_("ForgeData", holder);
        }
        m_7380_(tag);
        return tag;
    }

    /** Reads what {@link #saveToTag} wrote, then {@link #m_7378_}. */
    public void loadFromTag(CompoundTag tag) {
        double[] pos = parseTriple(tag.m_128461_("Pos"));
        if (pos != null) m_7678_(pos[0], pos[1], pos[2], tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        double[] motion = parseTriple(tag.m_128461_("Motion"));
        if (motion != null) m_20334_(motion[0], motion[1], motion[2]);
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        m_20242_(tag.m_128471_("NoGravity"));
        m_6842_(tag.m_128471_("Invisible"));
        invulnerable = tag.m_128471_("Invulnerable");
        f_19797_ = tag.m_128451_("Age");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) {
            ListTag holder = tag.m_128437_("ForgeData", 10);
            if (holder.size() > 0) persistentData = holder.m_128728_(0);
        }
        m_7378_(tag);
    }

    @Nullable
    private static double[] parseTriple(String text) {
        String[] parts = text.trim().split(" ");
        if (parts.length != 3) return null;
        try {
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // --- position, rotation, velocity ---

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** Sets the position and moves the hitbox with it. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** Moves to a position and rotation, with the previous position and rotation set alike. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        setOldPosAndRot();
    }

    /** Makes the previous position and rotation equal to the current ones. */
    public void setOldPosAndRot() {
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /**
     * For client twins: the position and rotation the server sent. The twin's next tick keeps
     * the old position as previous and then takes this one.
     */
    public void lerpTo(double x, double y, double z, float yRot, float xRot) {
        this.lerpPending = true;
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYRot = yRot;
        this.lerpXRot = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    /** Pitch in degrees (positive looks down). */
    public float getXRot() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    /** Adds to the velocity. */
    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    /** Unit vector the entity looks along. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    public float eyeHeight() {
        return dimensions.height * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + eyeHeight(), z);
    }

    public double m_20238_(Vec3 p) {
        return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean isOnGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** The last move was stopped by a wall. */
    public boolean horizontalCollision() {
        return horizontalCollision;
    }

    // --- size ---

    public AABB m_20191_() {
        return bb;
    }

    /** Box used for render culling. */
    public AABB m_6921_() {
        return bb;
    }

    public float m_20205_() {
        return dimensions.width;
    }

    public float m_20206_() {
        return dimensions.height;
    }

    public Pose pose() {
        return Pose.STANDING;
    }

    /** Dimensions for a pose; the type's by default. */
    public EntityDimensions m_6972_(Pose pose) {
        return type.dimensions();
    }

    /** Re-reads the dimensions and rebuilds the hitbox at the current position. */
    public void m_6210_() {
        this.dimensions = m_6972_(pose());
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    // --- flags ---

    public boolean isNoGravity() {
        return f_19804_.m_135370_(DATA_NO_GRAVITY);
    }

    public void m_20242_(boolean noGravity) {
        f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity);
    }

    public boolean isInvisible() {
        return f_19804_.m_135370_(DATA_INVISIBLE);
    }

    public void m_6842_(boolean invisible) {
        f_19804_.m_135381_(DATA_INVISIBLE, invisible);
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    /** Sets on fire for at least the given seconds. */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    /** Slows the next move by a per-axis factor (a block the entity is inside). */
    public void m_7601_(BlockState state, Vec3 factor) {
        this.f_19789_ = 0.0F;
        this.stuckSpeedMultiplier = factor;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    /** Pushes this entity and another apart (each only if it can be pushed). */
    public void m_7334_(Entity other) {
        if (other.f_19794_ || this.f_19794_) return;
        double dx = other.x - x;
        double dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx /= d;
        dz /= d;
        double f = Math.min(1.0, 1.0 / d) * 0.05;
        dx *= f;
        dz *= f;
        if (this.m_6094_()) this.m_5997_(-dx, 0.0, -dz);
        if (other.m_6094_()) other.m_5997_(dx, 0.0, dz);
    }

    // --- life ---

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason removalReason() {
        return removalReason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** Marks the entity removed; the level drops it at the end of its entity tick. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    /** Damage; plain entities take none. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** Fall damage on landing; none by default. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** Drops a stack at the entity's position (to the drop handler, if set). */
    public void m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return;
        if (dropHandler != null) dropHandler.accept(this, stack);
    }

    /** Sounds are accepted and dropped. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** An entity event from the server (see Level.m_7605_). */
    public void m_7822_(byte id) {
    }

    /** A player starts tracking this entity. */
    public void m_6457_(ServerPlayer player) {
    }

    /** A system message; only players keep them. */
    public void m_213846_(Component message) {
    }

    public int getPermissionLevel() {
        return 0;
    }

    public boolean m_20310_(int level) {
        return getPermissionLevel() >= level;
    }

    // --- tick and movement ---

    public void m_8119_() {
        baseTick();
    }

    /** Previous position and rotation, tick count, fire, and a pending server position. */
    public void baseTick() {
        setOldPosAndRot();
        if (lerpPending) {
            lerpPending = false;
            m_6034_(lerpX, lerpY, lerpZ);
            m_146922_(lerpYRot);
            m_146926_(lerpXRot);
        }
        f_19797_++;
        if (remainingFireTicks > 0) {
            // One point of fire damage per second while burning (plain: nothing puts it out).
            if (!level.f_46443_ && remainingFireTicks % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
            remainingFireTicks--;
        }
    }

    /** Ledge height the entity walks up without jumping. */
    public float maxUpStep() {
        return 0.0F;
    }

    /**
     * Moves by the given amount, stopped by block collision shapes: vertical first (landing on
     * floors, stopping at ceilings), then x and z, each stepping up a ledge of at most
     * {@link #maxUpStep()} while on the ground. Calls the blocks' entity-inside hook afterwards.
     */
    public void move(double dx, double dy, double dz) {
        if (f_19794_) {
            m_6034_(x + dx, y + dy, z + dz);
            return;
        }
        if (stuckSpeedMultiplier != null) {
            dx *= stuckSpeedMultiplier.f_82479_;
            dy *= stuckSpeedMultiplier.f_82480_;
            dz *= stuckSpeedMultiplier.f_82481_;
            stuckSpeedMultiplier = null;
            deltaMovement = new Vec3(0, 0, 0);
        }
        double vx = deltaMovement.f_82479_;
        double vy = deltaMovement.f_82480_;
        double vz = deltaMovement.f_82481_;
        double h = dimensions.height;
        double ny = y + dy;
        boolean landed = false;
        if (dy < 0) {
            // An entity stuck inside a block may land on its top (at most one block up).
            double high = collidesAt(x, y, z) ? y + 1.0 : y + EPS;
            double floor = highestTopBetween(x, z, ny, high);
            if (floor > ny) {
                ny = floor;
                landed = true;
                vy = 0;
            }
        } else if (dy > 0) {
            double ceiling = lowestBottomBetween(x, z, y + h - EPS, ny + h);
            if (ceiling < ny + h) {
                ny = Math.max(y, ceiling - h);
                vy = 0;
            }
        }
        boolean canStep = onGround || landed;
        horizontalCollision = false;
        double nx = x;
        double nz = z;
        if (dx != 0) {
            double[] r = horizontal(x + dx, ny, z, canStep);
            if (r == null) {
                horizontalCollision = true;
                vx = 0;
            } else {
                nx = x + dx;
                ny = r[0];
            }
        }
        if (dz != 0) {
            double[] r = horizontal(nx, ny, z + dz, canStep);
            if (r == null) {
                horizontalCollision = true;
                vz = 0;
            } else {
                nz = z + dz;
                ny = r[0];
            }
        }
        m_6034_(nx, ny, nz);
        deltaMovement = new Vec3(vx, vy, vz);
        onGround = landed;
        if (onGround) {
            if (f_19789_ > 0 && !level.f_46443_) m_142535_(f_19789_, 1.0F, m_269291_().fall());
            f_19789_ = 0.0F;
        } else if (dy < 0) {
            f_19789_ -= (float) dy;
        }
        checkInsideBlocks();
    }

    /** The y the box can stand at after moving horizontally to (px, pz), or null if blocked. */
    @Nullable
    private double[] horizontal(double px, double py, double pz, boolean canStep) {
        if (!collidesAt(px, py, pz)) return new double[] {py};
        if (!canStep || maxUpStep() <= 0) return null;
        double top = highestTopBetween(px, pz, py, py + maxUpStep() + EPS);
        if (top > py && top - py <= maxUpStep() + EPS && !collidesAt(px, top, pz)) return new double[] {top};
        return null;
    }

    /** Does the hitbox with its feet at (px, py, pz) overlap a block's collision shape? */
    public boolean collidesAt(double px, double py, double pz) {
        double h = dimensions.height;
        for (double[] shape : shapesUnder(px, pz, floor(py + EPS) - 1, floor(py + h - EPS))) {
            if (shape[1] > py + EPS && shape[0] < py + h - EPS) return true;
        }
        return false;
    }

    /** Highest collision top in (low, high] under the hitbox's footprint at (px, pz); -infinity if none. */
    private double highestTopBetween(double px, double pz, double low, double high) {
        double best = Double.NEGATIVE_INFINITY;
        for (double[] shape : shapesUnder(px, pz, floor(low) - 1, floor(high))) {
            if (shape[1] > low && shape[1] <= high && shape[1] > best) best = shape[1];
        }
        return best;
    }

    /** Lowest collision bottom in [low, high) over the hitbox's footprint at (px, pz); +infinity if none. */
    private double lowestBottomBetween(double px, double pz, double low, double high) {
        double best = Double.POSITIVE_INFINITY;
        for (double[] shape : shapesUnder(px, pz, floor(low), floor(high))) {
            if (shape[0] >= low && shape[0] < high && shape[0] < best) best = shape[0];
        }
        return best;
    }

    /**
     * The world y range {bottom, top} of each block collision shape in the block rows y0 to y1
     * under the hitbox's footprint at (px, pz) (a box only touching a column's side is not over it).
     */
    private List<double[]> shapesUnder(double px, double pz, int y0, int y1) {
        double r = dimensions.width / 2.0;
        List<double[]> shapes = new ArrayList<>();
        for (int bx = floor(px - r + EPS); bx <= floor(px + r - EPS); bx++) {
            for (int bz = floor(pz - r + EPS); bz <= floor(pz + r - EPS); bz++) {
                for (int by = y0; by <= y1; by++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
                    if (shape.m_83281_()) continue;
                    shapes.add(new double[] {by + shape.m_83288_(Direction.Axis.Y),
                            by + shape.m_83297_(Direction.Axis.Y)});
                }
            }
        }
        return shapes;
    }

    /** Tells every block the hitbox overlaps that the entity is inside it. */
    public void checkInsideBlocks() {
        double r = dimensions.width / 2.0;
        int x0 = floor(x - r + EPS);
        int x1 = floor(x + r - EPS);
        int y0 = floor(y + EPS);
        int y1 = floor(y + dimensions.height - EPS);
        int z0 = floor(z - r + EPS);
        int z1 = floor(z + r - EPS);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) state.m_60734_().m_7892_(state, level, pos, this);
                }
            }
        }
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + type + "'/" + id + String.format(", %.2f, %.2f, %.2f]", x, y, z);
    }

    /** Why an entity was removed. */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
