// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A living entity with AI: a goal selector and a target selector run each server tick (target
 * goals first), then the navigation takes a step.
 */
public abstract class Mob extends LivingEntity {
    /** Movement, attack and look goals. */
    public final GoalSelector f_21345_;
    /** Target-picking goals. */
    public final GoalSelector f_21346_;
    /** Experience dropped on death. */
    public int f_21364_;

    private final PathNavigation navigation;
    @Nullable
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.navigation = new PathNavigation(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** The base attribute map of mobs: the living ones plus follow range 16. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    /** Default spawn rule: anything but a spawner needs a collidable block below. */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        BlockPos below = pos.m_7495_();
        return reason == MobSpawnType.SPAWNER || !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }

    /** Registers the AI goals; runs once in the constructor on the server. */
    protected void m_8099_() {
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public boolean m_5912_() {
        return aggressive;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** Never despawns. */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** Whether a far-away mob may despawn (the host does not despawn mobs). */
    public boolean m_6785_(double distanceSqr) {
        return true;
    }

    public boolean m_6573_(Player player) {
        return true;
    }

    /** Finishes setting up a newly spawned mob; returns the group data for the next one. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        return spawnData;
    }

    /** Melee hit: the attack damage attribute as a mob-attack damage. */
    public boolean m_7327_(Entity target) {
        float damage = (float) attributeValue(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    /** Turns head (and pitch) toward an entity's eyes. */
    public void lookAtEntity(Entity other) {
        double dx = other.m_20185_() - m_20185_();
        double dz = other.m_20189_() - m_20189_();
        double dy = other.m_146892_().f_82480_ - m_146892_().f_82480_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        f_20885_ = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    @Override
    protected void serverAiStep() {
        f_20885_ = m_146908_();
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128471_("PersistenceRequired")) persistenceRequired = true;
    }
}
