package com.norvania.flungus.sim;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.item.AntifungalPowderItem;
import com.norvania.flungus.item.PurgeTorchItem;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Cérebro TÁTICO do fungo.
 *
 * <p>A postura é uma decisão contínua: o player sai do raio de detecção, volta,
 * pega outra arma — o modo do fungo acompanha (com um pouco de histerese para não
 * ficar trocando de um tick pro outro).</p>
 *
 * <p>Usa o item na mão principal do player e a resistência aprendida. A cada
 * dano que recebe, aprende a resistir mais àquele tipo de dano.</p>
 */
public final class Brain {

    public static final int AGGRESSIVE = 0, GUARDED = 1, AMBUSH = 2;
    public static final String[] POSTURE_NAMES = {"Agressivo", "Cauteloso", "Emboscada"};

    /**
     * These are indices into adapt, whose length of 4 must match.
     */
    public static final int FIRE = 0, MELEE = 1, RANGED = 2, OTHER = 3;

    /** Leitura estruturada do que a arma do player é capaz de fazer com ele. */
    public static final class Threat {
        public float dps;          // dano por segundo estimado
        /**
         * 999 means no player was assessed; describe() only shows the item and time below 900.
         */
        public float ttk = 999;    // segundos até a morte no ritmo atual
        public boolean fire;       // é ameaça de fogo
        public boolean ranged;     // bate de longe
        public String item = "mãos nuas";
    }

    private final FungusEntity owner;
    private final RandomSource rnd = RandomSource.m_216327_();

    /** Hits recebidos por tipo (até 10) — alimenta o aprendizado. */
    private final float[] adapt = new float[4];

    public int posture = AGGRESSIVE;
    /**
     * -1 means no change is pending.
     */
    private int pending = -1;
    private int decideAt;
    public int panicUntil;

    public Threat worst = new Threat();

    public Brain(FungusEntity owner) { this.owner = owner; }

    /**
     * Lê a arma do player e estima o risco; a resistência aprendida entra por cima.
     */
    public Threat assess(Player p, float heartHp) {
        ItemStack st = p.m_21205_();
        Item it = st.m_41720_();
        Threat t = new Threat();
        t.item = st.m_41619_() ? "mãos nuas" : st.m_41786_().getString();

        double dmg = 1.0; // mãos nuas
        double spd = 4.0;
        Multimap<Attribute, AttributeModifier> mods = st.m_41638_(EquipmentSlot.MAINHAND);
        // Only ADDITION modifiers count; multiplying modifiers are ignored.
        for (AttributeModifier md : mods.get(Attributes.f_22281_))
            if (md.m_22217_() == AttributeModifier.Operation.ADDITION) dmg += md.m_22218_();
        for (AttributeModifier md : mods.get(Attributes.f_22283_))
            if (md.m_22217_() == AttributeModifier.Operation.ADDITION) spd += md.m_22218_();
        dmg += EnchantmentHelper.m_44833_(st, MobType.f_21640_);
        // Bare hands with no learning: 1 × 4 × 0.8 = 3.2 dps. At the 0.5 resistance floor this
        // becomes 1.6. The 0.5 speed floor keeps a large negative speed modifier from giving zero
        // or negative dps.
        double dps = dmg * Math.max(0.5, spd) * 0.8 * resist(MELEE);

        boolean fire = it == Items.f_42409_
                || it == Items.f_42613_
                || it == Items.f_42448_
                || it == Items.f_41996_
                || it instanceof PurgeTorchItem
                || EnchantmentHelper.m_44914_(p) > 0;
        // A flat 3 × fireMult(). This is 7.5 dps with nothing learned and 3.6 once fireMult hits
        // its 1.2 floor, from 9 fire hits on.
        if (fire) dps += 3.0 * fireMult();

        boolean ranged = it instanceof BowItem || it instanceof CrossbowItem
                || it instanceof TridentItem;
        // max() lets a stronger melee estimate win over the flat ranged figure, which is 7 for
        // crossbows and 5 otherwise, scaled by ranged resistance.
        if (ranged) dps = Math.max(dps, (it instanceof CrossbowItem ? 7.0 : 5.0) * resist(RANGED));

        // Flat 4 dps floor that learned resistance does not lower.
        if (it instanceof AntifungalPowderItem) dps = Math.max(dps, 4.0);

        t.fire = fire;
        t.ranged = ranged;
        t.dps = (float) dps;
        // The 0.2 dps floor avoids division by zero; it caps ttk at 5 × heartHp.
        t.ttk = heartHp / Math.max(0.2f, t.dps);
        return t;
    }

    /** Multiplicador de dano de fogo: mínimo 1.2, cai com o que ele aprendeu. */
    public float fireMult() { return Math.max(1.2f, 2.5f - adapt[FIRE] * 0.15f); }

    /** Fator de dano do tipo: cai até 0.5 conforme ele aprende a resistir. */
    private float resist(int type) { return Math.max(0.5f, 1.0f - adapt[type] * 0.06f); }

    /**
     * Fire is tested before projectile, so a burning projectile counts as fire. The returned
     * amount uses the resistance from before this hit; the learning only affects later hits. Fire
     * damage is never reduced, only amplified by at least 1.2×.
     */
    public float onDamaged(DamageSource src, float amount) {
        int type = src.m_269533_(DamageTypeTags.f_268745_) ? FIRE
                : src.m_269533_(DamageTypeTags.f_268524_) ? RANGED
                : src.m_7639_() instanceof LivingEntity ? MELEE : OTHER;
        float out = type == FIRE ? amount * fireMult() : amount * resist(type);
        // Capped at 10 hits. resist() reaches its 0.5 floor at 9 hits (1 − 0.54).
        adapt[type] = Math.min(10f, adapt[type] + 1f);
        return out;
    }

    /**
     * Decisão contínua — reage quando o player aparece, some ou troca de arma.
     */
    public void think(List<LivingEntity> sensed, int tick) {
        Threat w = new Threat();
        Player closest = null;
        double cd = Double.MAX_VALUE;
        for (LivingEntity e : sensed) {
            if (!(e instanceof Player p) || p.m_7500_() || p.m_5833_()) continue;
            if (e.m_20280_(owner) > 48.0 * 48.0) continue;
            Threat t = assess(p, owner.m_21223_());
            // Strict < keeps the first of equal threats; the 999 start is replaced by any real
            // assessment.
            if (t.ttk < w.ttk) w = t;
            double d = p.m_20280_(owner);
            // Only players deadly enough to push toward AMBUSH (ttk < 12) can trigger the panic
            // below.
            if (t.ttk < 12f && d < cd) { cd = d; closest = p; }
        }
        worst = w;

        // Player perigoso a menos de 6 blocos durante a emboscada: entra em
        // pânico, parte pro ataque e dá o alarme na sim.
        if (closest != null && cd < 36.0 && posture == AMBUSH) {
            // The panic lasts 200 ticks. During it, think() holds the posture and allowsAttackOn()
            // lets players be attacked.
            panicUntil = tick + 200;
            set(AGGRESSIVE);
            owner.setAggr(1f);
            if (owner.getSim() != null) owner.getSim().alarm(closest);
            return;
        }
        // worst is still refreshed while panicking; only the posture is frozen.
        if (tick < panicUntil) return;

        int want = w.ttk < 12f ? AMBUSH : w.ttk < 35f ? GUARDED : AGGRESSIVE;
        // Com agressão acumulada alta, fica no máximo cauteloso.
        if (owner.getAggr() > 0.6f && want == AGGRESSIVE) want = GUARDED;

        // Histerese: a recomendação precisa se manter alguns ticks.
        if (want == posture) { pending = -1; return; }
        // A different recommendation restarts the wait at 20 ticks plus a random offset, so
        // flip-flopping never commits.
        if (pending != want) {
            pending = want;
            decideAt = tick + 20 + rnd.m_188503_(40);
        } else if (tick >= decideAt) {
            set(want);
            pending = -1;
        }
    }

    private void set(int p) {
        posture = p;
        owner.setPosture(p);
    }

    /** Ataque seletivo: em emboscada não ataca players, a não ser em pânico. */
    public boolean allowsAttackOn(LivingEntity e) {
        if (!(e instanceof Player)) return true;
        // panicUntil is set from the tick passed to think(), so that tick must run on the same
        // clock as this counter.
        return posture != AMBUSH || owner.f_19797_ < panicUntil;
    }

    public String describe() {
        // posture indexes POSTURE_NAMES and must stay 0–2.
        return POSTURE_NAMES[posture] + (worst.ttk < 900
                ? " (item: " + worst.item + ", mataria o coração em ~"
                + Math.round(worst.ttk) + " s)" : "");
    }

    // ── Persistência ────────────────────────────────────────────────────────

    public void save(CompoundTag tag) {
        // These keys must stay in step with load().
        tag.m_128350_("AdFire", adapt[FIRE]);
        tag.m_128350_("AdMelee", adapt[MELEE]);
        tag.m_128350_("AdRanged", adapt[RANGED]);
        tag.m_128350_("AdOther", adapt[OTHER]);
    }

    public void load(CompoundTag tag) {
        adapt[FIRE] = tag.m_128457_("AdFire");
        adapt[MELEE] = tag.m_128457_("AdMelee");
        adapt[RANGED] = tag.m_128457_("AdRanged");
        adapt[OTHER] = tag.m_128457_("AdOther");
    }
}
