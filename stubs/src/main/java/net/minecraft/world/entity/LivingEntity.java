// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An entity with health, attributes, effects, hands, hurt and death. Each server tick runs the
 * effects, the AI step (mobs' goals), then travel: gravity, the move with block collision and
 * friction. Client twins do not move themselves; their positions come from the server.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private static final double GRAVITY = 0.08;

    /**
     * Called when a living entity is about to die (the Forge part posts LivingDeathEvent from
     * it); returning true cancels the death.
     */
    @Nullable
    public static BiPredicate<LivingEntity, DamageSource> deathHook;

    /** Body yaw, and its value at the start of the tick. */
    public float f_20883_;
    public float f_20884_;
    /** Head yaw, and its value at the start of the tick. */
    public float f_20885_;
    public float f_20886_;
    /** Hurt-flash ticks left. */
    public int f_20916_;
    /** Ticks since death. */
    public int f_20919_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    @Nullable
    private ItemStack mainHand;
    @Nullable
    private ItemStack offHand;
    private boolean dead;
    private int invulnerableTime;
    private float lastHurt;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type.defaultAttributes();
        if (supplier == null) {
            // No attribute map was put for the type: the base map of its kind stands in.
            supplier = (this instanceof Mob ? Mob.m_21552_() : createLivingAttributes()).m_22265_();
        }
        this.attributes = supplier.createInstances();
        this.m_21153_(this.m_21233_());
        float yaw = this.f_19796_.m_188501_() * 360.0F;
        this.m_146922_(yaw);
        this.f_20883_ = this.f_20884_ = this.f_20885_ = this.f_20886_ = yaw;
        this.f_19859_ = yaw;
    }

    /** The attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.f_22276_)
                .add(Attributes.f_22278_)
                .add(Attributes.f_22279_);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HEALTH, 1.0F);
    }

    // --- attributes and health ---

    /** The entity's instance of an attribute, or null if its type lacks it. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** An attribute's value, or the attribute's default if the entity lacks it. */
    public double attributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.defaultValue() : instance.value();
    }

    public float m_21223_() {
        return this.f_19804_.m_135370_(DATA_HEALTH);
    }

    /** Sets health, clamped to 0..max health. */
    public void m_21153_(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    public float m_21233_() {
        return (float) attributeValue(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        float health = m_21223_();
        if (health > 0.0F) m_21153_(health + amount);
    }

    public boolean isDeadOrDying() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    // --- effects ---

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** Adds an effect, or merges it into the running one of the same kind. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = activeEffects.get(instance.effect());
        if (current == null) {
            activeEffects.put(instance.effect(), instance);
            return true;
        }
        return current.merge(instance);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> activeEffects() {
        return List.copyOf(activeEffects.values());
    }

    public void removeAllEffects() {
        activeEffects.clear();
    }

    /** One tick of every effect (its own due-tick test and action); ended ones are removed. */
    private void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(instance.effect()) != instance) continue;
            if (!instance.tick(this)) activeEffects.remove(instance.effect(), instance);
        }
    }

    // --- hands ---

    /** A stack with nothing in it. */
    public static ItemStack emptyStack() {
        return new ItemStack((ItemLike) null, 0);
    }

    private static boolean isMainHand(InteractionHand hand) {
        return hand == null || hand.ordinal() == 0;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return isMainHand(hand) ? mainHandItem() : offHandItem();
    }

    public ItemStack m_21205_() {
        return mainHandItem();
    }

    public ItemStack mainHandItem() {
        return mainHand == null ? emptyStack() : mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        this.mainHand = stack;
    }

    public ItemStack offHandItem() {
        return offHand == null ? emptyStack() : offHand;
    }

    /** Tells clients the item in the hand broke. */
    public void m_21190_(InteractionHand hand) {
        if (!m_9236_().f_46443_) m_9236_().m_7605_(this, (byte) (isMainHand(hand) ? 47 : 48));
    }

    // --- hurt and death ---

    /**
     * Damage. Refused when invulnerable, on the client, or already dead. For 10 ticks after a
     * hit only the part of a new hit above the last one lands. A full hit flashes, knocks the
     * entity away from the attacker and is sent to clients as event 2. Remembers the source and
     * a living attacker; health reaching 0 calls the death hook {@link #m_6667_}.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if ((isInvulnerable() && !source.bypassesInvulnerability()) || m_9236_().f_46443_ || m_213877_() || isDeadOrDying()) return false;
        boolean fullHit;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            f_20916_ = 10;
            fullHit = true;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) setLastHurtByMob(living);
        if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        if (fullHit) {
            m_9236_().m_7605_(this, (byte) 2);
            if (attacker != null && attacker != this) {
                m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
                f_19864_ = true;
            }
        }
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    /** Takes the health (no armour or resistances in the host). */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (amount <= 0.0F) return;
        m_21153_(m_21223_() - amount);
    }

    @Nullable
    public LivingEntity lastHurtByMob() {
        return lastHurtByMob;
    }

    /** The tick count when {@link #lastHurtByMob()} last hit. */
    public int lastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    /** Knockback away from the direction (x, z), weakened by knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - attributeValue(Attributes.f_22278_);
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0.0 || len < 1.0E-4) return;
        Vec3 v = m_20184_();
        double kx = x / len * strength;
        double kz = z / len * strength;
        m_20334_(v.f_82479_ / 2.0 - kx, isOnGround() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_,
                v.f_82481_ / 2.0 - kz);
    }

    /** Fall damage: one point per block beyond three. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        return m_6469_(source, damage);
    }

    /**
     * Death: calls the death hook, marks the entity dead and, on the server, drops its loot and
     * sends event 3 to clients. The body stays until {@link #m_6153_} removes it.
     */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        if (deathHook != null && deathHook.test(this, source)) return;
        dead = true;
        if (!m_9236_().f_46443_) {
            m_7472_(source, 0, lastHurtByPlayerTime > 0);
            m_9236_().m_7605_(this, (byte) 3);
        }
    }

    /** Brings a dead entity back (players respawning). */
    public void clearDeathState() {
        dead = false;
        f_20919_ = 0;
        invulnerableTime = 0;
        lastHurtByMob = null;
    }

    /** Extra loot on death; none by default. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** Each tick after death: removed as killed after 20 ticks (server side). */
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !m_9236_().m_5776_() && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /** Cannot act (dead); subclasses add their own reasons. */
    protected boolean m_6107_() {
        return isDeadOrDying();
    }

    public boolean m_6040_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    @Override
    public void m_7822_(byte id) {
        if (id == 2) {
            f_20916_ = 10;
        } else if (id == 3) {
            dead = true;
        } else {
            super.m_7822_(id);
        }
    }

    /** Straight line from eye to eye with no block collision shape in the way. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        Vec3 d = to.m_82546_(from);
        double len = d.m_82553_();
        if (len > 128.0) return false;
        int steps = (int) Math.ceil(len / 0.2);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.m_165921_(to, i / (double) steps);
            BlockPos pos = BlockPos.m_274446_(p);
            VoxelShape shape = m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos);
            if (shape.m_83281_()) continue;
            double fy = p.f_82480_ - pos.m_123342_();
            if (fy >= shape.m_83288_(Direction.Axis.Y) && fy <= shape.m_83297_(Direction.Axis.Y)) return false;
        }
        return true;
    }

    // --- save data ---

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        ListTag attrs = new ListTag();
        for (AttributeInstance instance : attributes.values()) {
            CompoundTag a = new CompoundTag();
            a.m_128359_("Name", instance.attribute().id());
            a.m_128359_("Base", Double.toString(instance.baseValue()));
            attrs.add(a);
        }
        tag.m_128365_("Attributes", attrs);
        ListTag effects = new ListTag();
        for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.toTag());
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag attrs = tag.m_128437_("Attributes", 10);
        for (int i = 0; i < attrs.size(); i++) {
            CompoundTag a = attrs.m_128728_(i);
            Attribute attribute = Attributes.byId(a.m_128461_("Name"));
            AttributeInstance instance = attribute == null ? null : attributes.get(attribute);
            if (instance == null) continue;
            try {
                instance.m_22100_(Double.parseDouble(a.m_128461_("Base")));
            } catch (NumberFormatException ignored) {
                // a bad value keeps the type's base
            }
        }
        activeEffects.clear();
        ListTag effects = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance instance = MobEffectInstance.fromTag(effects.m_128728_(i));
            if (instance != null) activeEffects.put(instance.effect(), instance);
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }

    // --- tick ---

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (!m_9236_().f_46443_) {
            if (m_21223_() > m_21233_()) m_21153_(m_21233_());
            tickEffects();
        }
        if (isDeadOrDying()) m_6153_();
        aiStep();
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        float walked = (float) Math.sqrt(dx * dx + dz * dz);
        f_267362_.m_267566_(Math.min(walked * 4.0F, 1.0F), 0.4F);
    }

    /** Server side: the AI step unless immobile, then travel and pushing. */
    public void aiStep() {
        if (m_9236_().f_46443_ || m_213877_()) return;
        if (!m_6107_()) serverAiStep();
        travel();
        pushEntities();
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        if (dx * dx + dz * dz > 2.5E-7) f_20883_ = m_146908_();
    }

    /** Mobs run their goals here. */
    protected void serverAiStep() {
    }

    /** Applies the velocity with collision, then gravity and friction for the next tick. */
    public void travel() {
        Vec3 v = m_20184_();
        move(v.f_82479_, v.f_82480_, v.f_82481_);
        v = m_20184_();
        double vy = v.f_82480_;
        if (!isNoGravity() && !f_19794_) vy -= GRAVITY;
        double friction = isOnGround() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * friction, vy * 0.98, v.f_82481_ * friction);
    }

    @Override
    public float maxUpStep() {
        return 0.6F;
    }

    private void pushEntities() {
        if (f_19794_) return;
        for (Entity other : m_9236_().m_6443_(Entity.class, m_20191_(), e -> e != this && e.m_6094_())) {
            other.m_7334_(this);
        }
    }
}
