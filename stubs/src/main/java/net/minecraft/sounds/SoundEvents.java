// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Sounds the mod plays, named by what the mod plays them for. */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_12386_ = of("mob_hurt");
    public static final SoundEvent f_12385_ = of("creature_death");
    public static final SoundEvent f_215779_ = of("fungus_death");
    public static final SoundEvent f_215740_ = of("nucleation");
    public static final SoundEvent f_215762_ = of("heartbeat");
    public static final SoundEvent f_215750_ = of("eye_spawn");
    public static final SoundEvent f_215775_ = of("puppet_start");
    public static final SoundEvent f_12388_ = of("grab");
    public static final SoundEvent f_12392_ = of("plant");
    public static final SoundEvent f_11764_ = of("powder");
    public static final SoundEvent f_11874_ = of("torch_burst");
    public static final SoundEvent f_11912_ = of("devour");
    public static final SoundEvent f_11968_ = of("squeeze");
    public static final SoundEvent f_12321_ = of("bite");
    public static final SoundEvent f_12535_ = of("egg_hatch");
    public static final SoundEvent f_144191_ = of("creature_step");
    public static final SoundEvent f_12467_ = of("parasite_death");
    public static final SoundEvent f_12468_ = of("parasite_hurt");

    private static SoundEvent of(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}
