/*
 * Registers a server command tree under the literal flungus through the Forge command-registration
 * event, and sends each subcommand to a private handler. Most handlers either act on the fungus
 * that nearest finds or create one entity (a fungus, a creature or an eye) at the command source
 * position. Errors go through fail, which reports a message and returns 0, and successful handlers
 * return 1. Species and kind names are checked at run time against the same lists used for tab
 * suggestions, while stage and apocalypse level are bounded by their integer argument ranges.
 */
package com.norvania.flungus.command;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.SentinelEye;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.world.Apocalypse;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Admin commands. Requires permission level 2. */
@Mod.EventBusSubscriber(modid = "flungus")
public final class FlunguCommands {
    private FlunguCommands() {}

    /**
     * Species ids, built once when the class loads, serve both as tab suggestions and as the list
     * of accepted names appended to the unknown-species error.
     */
    private static final List<String> SPECIES =
            Arrays.stream(FungusSpecies.values()).map(s -> s.id).toList();
    /**
     * Kinds appear as lower-case enum names for suggestions and error text, and creature matches
     * typed input against the enum names ignoring case, so any casing is accepted.
     */
    private static final List<String> KINDS =
            Arrays.stream(FungalCreature.Kind.values())
                    .map(k -> k.name().toLowerCase()).toList();

    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        // Branch shapes: spawn takes nothing, a stage, or a stage and then a species, with missing
        // parts passed as stage 0 and a null species. Stage and species change the nearest fungus,
        // creature takes a kind and an optional species, and eye and info take no arguments.
        // Suggestions only help completion, so typed words outside the lists still reach the
        // handlers, which reject them there.
        e.getDispatcher().register(Commands.m_82127_("flungus")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .executes(c -> spawn(c, 0, null))
                        .then(Commands.m_82129_(
                                        "stage", IntegerArgumentType.integer(0, FungusEntity.MAX_STAGE))
                                .executes(c -> spawn(c, IntegerArgumentType.getInteger(c, "stage"), null))
                                .then(Commands.m_82129_(
                                                "species", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(SPECIES, b))
                                        .executes(c -> spawn(c,
                                                IntegerArgumentType.getInteger(c, "stage"),
                                                StringArgumentType.getString(c, "species"))))))
                .then(Commands.m_82127_("stage")
                        .then(Commands.m_82129_(
                                        "stage", IntegerArgumentType.integer(0, FungusEntity.MAX_STAGE))
                                .executes(c -> setStage(c, IntegerArgumentType.getInteger(c, "stage")))))
                .then(Commands.m_82127_("species")
                        .then(Commands.m_82129_(
                                        "species", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(SPECIES, b))
                                .executes(c -> setSpecies(c, StringArgumentType.getString(c, "species")))))
                .then(Commands.m_82127_("creature")
                        .then(Commands.m_82129_(
                                        "kind", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(KINDS, b))
                                .executes(c -> creature(c, StringArgumentType.getString(c, "kind"), null))
                                .then(Commands.m_82129_(
                                                "species", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(SPECIES, b))
                                        .executes(c -> creature(c,
                                                StringArgumentType.getString(c, "kind"),
                                                StringArgumentType.getString(c, "species"))))))
                .then(Commands.m_82127_("eye")
                        .executes(FlunguCommands::eye))
                .then(Commands.m_82127_("apocalypse")
                        .then(Commands.m_82129_(
                                        "level", IntegerArgumentType.integer(0, 20))
                                .executes(c -> {
                                    int lv = IntegerArgumentType.getInteger(c, "level");
                                    // The level goes into the Apocalypse object obtained for this
                                    // server, and info later reads the same object's level back.
                                    Apocalypse.get(c.getSource().m_81377_()).set(lv);
                                    // The level is limited to 0..20 by the argument type, and at 3
                                    // or more the note about adapted spores is appended. For
                                    // example, 2 prints only the level, while 3 prints the level
                                    // followed by the note.
                                    c.getSource().m_288197_(() -> Component.m_237113_(
                                                    "Nível do apocalipse -> " + lv
                                                            + (lv >= 3 ? " (esporos adaptados a qualquer clima)" : "")),
                                            true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("info")
                        .executes(FlunguCommands::info)));
    }

    /**
     * Searches an axis-aligned box grown 128 blocks each way from the source position, which makes
     * it a cube rather than a sphere. From the fungi found, it keeps the one with the lowest
     * distance value to that position. It returns null when the box holds none, and callers turn
     * that null into the 128-block error.
     */
    private static FungusEntity nearest(CommandSourceStack s) {
        Vec3 p = s.m_81371_();
        return s.m_81372_().m_45976_(FungusEntity.class,
                        new AABB(p, p).m_82400_(128.0)).stream()
                .min(Comparator.comparingDouble(f -> f.m_20238_(p)))
                .orElse(null);
    }

    /**
     * Sends msg to the source as an error and returns 0, the count for a failed command. Callers
     * return this value directly, so their branch ends there.
     */
    private static int fail(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().m_81352_(Component.m_237113_(msg));
        return 0;
    }

    /**
     * Creates a fungus at the source position with a random yaw. An unknown species returns
     * through fail before the entity is added, so nothing appears in the world, while a null
     * species leaves the entity's default. The stage is forced only after the entity is added, and
     * the message reads the species back from the entity.
     */
    private static int spawn(CommandContext<CommandSourceStack> c, int stage, String species) {
        CommandSourceStack s = c.getSource();
        FungusEntity f = ModEntities.FUNGUS.get().m_20615_(s.m_81372_());
        // A null from the entity type ends the command with 0 and no message.
        if (f == null) return 0;
        Vec3 p = s.m_81371_();
        f.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, s.m_81372_().f_46441_.m_188501_() * 360f, 0);
        if (species != null) {
            FungusSpecies sp = FungusSpecies.byName(species);
            if (sp == null) return fail(c, "Espécie desconhecida: " + species + " " + SPECIES);
            f.setSpecies(sp);
        }
        s.m_81372_().m_7967_(f);
        // The stage was bounded to 0..MAX_STAGE by the argument, and the same value indexes
        // STAGE_NAMES in the message below.
        f.forceStage(stage);
        s.m_288197_(() -> Component.m_237113_("Fungo ("
                + f.getSpecies().label + ") no estágio " + stage + " — "
                + FungusEntity.STAGE_NAMES[stage]), true);
        return 1;
    }

    /**
     * Forces the given stage on the nearest fungus and changes nothing when none is found.
     */
    private static int setStage(CommandContext<CommandSourceStack> c, int stage) {
        FungusEntity f = nearest(c.getSource());
        if (f == null) return fail(c, "Nenhum fungo num raio de 128 blocos");
        f.forceStage(stage);
        c.getSource().m_288197_(() -> Component.m_237113_(
                "Estágio -> " + stage + " — " + FungusEntity.STAGE_NAMES[stage]), true);
        return 1;
    }

    private static int setSpecies(CommandContext<CommandSourceStack> c, String name) {
        FungusEntity f = nearest(c.getSource());
        // The distance check runs first, so with no fungus nearby the error is about range even if
        // the name is also unknown.
        if (f == null) return fail(c, "Nenhum fungo num raio de 128 blocos");
        FungusSpecies sp = FungusSpecies.byName(name);
        if (sp == null) return fail(c, "Espécie desconhecida: " + name + " " + SPECIES);
        f.setSpecies(sp);
        c.getSource().m_288197_(() -> Component.m_237113_("Espécie -> " + sp.label), true);
        return 1;
    }

    private static int creature(CommandContext<CommandSourceStack> c, String kind, String species) {
        CommandSourceStack s = c.getSource();
        FungalCreature.Kind k = null;
        // Scans every Kind constant and compares names ignoring case, so "X" and "x" pick the same
        // constant; no match leaves k null.
        for (FungalCreature.Kind v : FungalCreature.Kind.values()) {
            if (v.name().equalsIgnoreCase(kind)) k = v;
        }
        if (k == null) return fail(c, "Tipo desconhecido: " + kind + " " + KINDS);
        // The nearest fungus serves as the owner and as the species fallback. Species is taken
        // from the typed name if one was given, otherwise from the owner, otherwise PALLID. For
        // example, no species typed and no fungus in range gives PALLID with a null owner id.
        FungusEntity owner = nearest(s);
        FungusSpecies sp = species != null ? FungusSpecies.byName(species)
                : owner != null ? owner.getSpecies() : FungusSpecies.PALLID;
        // Only a typed name that byName does not recognize fails here, and unlike spawn this
        // message does not append the accepted names.
        if (sp == null) return fail(c, "Espécie desconhecida: " + species);
        Vec3 p = s.m_81371_();
        FungalCreature.spawn(s.m_81372_(), owner != null ? owner.m_20148_() : null,
                k, sp, p.f_82479_, p.f_82480_, p.f_82481_, 1.0f, true);
        s.m_288197_(() -> Component.m_237113_("Bicho criado (formação do pé à cabeça)"), true);
        return 1;
    }

    /**
     * Spawns a SentinelEye 8 blocks above the source position. It is owned by the nearest fungus
     * if one is found, and otherwise no owner is set. It returns 1 without sending any chat
     * message.
     */
    private static int eye(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        SentinelEye e = ModEntities.EYE.get().m_20615_(s.m_81372_());
        if (e == null) return 0;
        FungusEntity owner = nearest(s);
        if (owner != null) e.setOwner(owner.m_20148_());
        Vec3 p = s.m_81371_();
        e.m_7678_(p.f_82479_, p.f_82480_ + 8, p.f_82481_, 0, 0);
        s.m_81372_().m_7967_(e);
        return 1;
    }

    /**
     * Builds one status line for the nearest fungus from its species, stage number and name, heart
     * values, BPM, maturity, limb count, the server's apocalypse level and the brain description.
     * The description is replaced by - when getFlungusBrain returns null. %.0f rounds, so 19.6
     * shows as 20.
     */
    private static int info(CommandContext<CommandSourceStack> c) {
        FungusEntity f = nearest(c.getSource());
        if (f == null) return fail(c, "Nenhum fungo num raio de 128 blocos");
        String msg = String.format(
                "%s | Estágio %d (%s) | Coração %.0f/%.0f | BPM %d | Maturidade %.0f | Membros %d | Apocalipse %d | Postura: %s",
                f.getSpecies().label, f.getStage(), FungusEntity.STAGE_NAMES[f.getStage()],
                f.m_21223_(), f.m_21233_(), f.getBpm(), f.getMaturity(), f.limbCount(),
                Apocalypse.get(c.getSource().m_81377_()).level,
                f.getFlungusBrain() != null ? f.getFlungusBrain().describe() : "-");
        c.getSource().m_288197_(() -> Component.m_237113_(msg), false);
        return 1;
    }
}
