// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory of damage sources; each level hands one out. */
public class DamageSources {
    public DamageSources() {}

    /** Damage with no attacker (infection, parasite, maw, powder). */
    public DamageSource m_269425_() {
        return new DamageSource(DamageTypes.MAGIC);
    }

    /** A mob's attack. */
    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource(DamageTypes.MOB_ATTACK, attacker);
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, attacker);
    }

    /** The console's kill. */
    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL);
    }

    public DamageSource onFire() {
        return new DamageSource(DamageTypes.ON_FIRE);
    }

    public DamageSource fall() {
        return new DamageSource(DamageTypes.FALL);
    }
}
