// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * A player: profile, game mode, inventory (its selected slot is the main hand), abilities,
 * item cooldowns, food exhaustion, and the messages it was shown. A dead player stays in the
 * level until {@link #respawn()}.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Message> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20;
    private float saturation = 5.0F;
    private float exhaustion;
    @Nullable
    private ItemStack useItem;
    private int useTicksLeft;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    /** The attributes of players. */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .add(Attributes.f_22283_);
    }

    public GameProfile m_36316_() {
        return profile;
    }

    // --- game mode ---

    public boolean m_7500_() {
        return gameMode == GameMode.CREATIVE;
    }

    public boolean m_5833_() {
        return gameMode == GameMode.SPECTATOR;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
        abilities.f_35937_ = mode == GameMode.CREATIVE;
        abilities.invulnerable = mode != GameMode.SURVIVAL;
        abilities.mayfly = mode != GameMode.SURVIVAL;
        abilities.flying = mode == GameMode.SPECTATOR;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public ItemStack mainHandItem() {
        return inventory.getSelected();
    }

    @Override
    public void setMainHandItem(ItemStack stack) {
        inventory.setItem(inventory.selected(), stack);
    }

    // --- food ---

    /** Adds food exhaustion; every 4 points use up saturation, then food. */
    public void m_36399_(float amount) {
        if (abilities.invulnerable || m_9236_().f_46443_) return;
        exhaustion = Math.min(exhaustion + amount, 40.0F);
        while (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturation > 0.0F) saturation = Math.max(saturation - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }

    public int foodLevel() {
        return foodLevel;
    }

    public float saturation() {
        return saturation;
    }

    public float exhaustion() {
        return exhaustion;
    }

    // --- messages ---

    /** Shows a message (in chat, or above the hotbar when actionBar). */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(new Message(message, false));
    }

    /** The messages shown since the last call (the console prints them). */
    public List<Message> takeMessages() {
        List<Message> out = List.copyOf(messages);
        messages.clear();
        return out;
    }

    // --- life ---

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.invulnerable && !source.bypassesInvulnerability()) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6094_() {
        return !m_5833_() && super.m_6094_();
    }

    @Override
    public float eyeHeight() {
        return 1.62F;
    }

    /** A dead player only counts its death ticks; it is not removed. */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
    }

    /** Back to life at full health with no effects, where it stands. */
    public void respawn() {
        clearDeathState();
        removeAllEffects();
        clearFire();
        m_21153_(m_21233_());
        foodLevel = 20;
        saturation = 5.0F;
        exhaustion = 0.0F;
    }

    /** One tick, with PlayerTickEvent START and END posted on the FORGE bus around it. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        super.m_8119_();
        if (!isDeadOrDying()) tickUsingItem();
        cooldowns.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // --- using an item over time ---

    /** Holds the stack in the main hand for the given ticks; then its finish method runs. */
    public void startUsingItem(ItemStack stack, int ticks) {
        useItem = stack;
        useTicksLeft = ticks;
    }

    public void stopUsingItem() {
        useItem = null;
        useTicksLeft = 0;
    }

    /** The stack being used, or null. */
    @Nullable
    public ItemStack usingItem() {
        return useItem;
    }

    /** Counts the use down while the same stack stays in hand; at zero the item's finish result replaces it. */
    private void tickUsingItem() {
        if (useItem == null) return;
        if (mainHandItem() != useItem) {
            stopUsingItem();
            return;
        }
        if (--useTicksLeft > 0) return;
        ItemStack used = useItem;
        stopUsingItem();
        setMainHandItem(used.m_41720_().m_5922_(used, m_9236_(), this));
    }

    @Override
    public void travel() {
        if (abilities.flying) {
            move(m_20184_().f_82479_, m_20184_().f_82480_, m_20184_().f_82481_);
            m_20256_(m_20184_().m_82490_(0.6));
            return;
        }
        super.travel();
    }

    @Override
    public String toString() {
        return "Player['" + profile.getName() + "'/" + m_19879_() + String.format(", %.2f, %.2f, %.2f]",
                m_20185_(), m_20186_(), m_20189_());
    }

    /** Game modes. */
    public enum GameMode {
        SURVIVAL,
        CREATIVE,
        SPECTATOR
    }

    /** A message shown to the player. */
    public record Message(Component text, boolean actionBar) {
    }
}
