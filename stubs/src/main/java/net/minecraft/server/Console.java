// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.EntityStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The console of the stand-in game. {@link #start} loads the mod and boots the server with one
 * console player, as the start command does; {@link #run} runs one console line (a verb, else a
 * command through brigadier as the player) and returns what it printed. All host printing goes
 * through {@link #println}, so whoever drives the console gets it back from {@link #takeOutput}.
 */
public final class Console {
    public static final long SEED = 0L;
    public static final String ENTITIES_FILE = "entities.dat";
    private static final StringBuilder OUT = new StringBuilder();
    private static boolean wired;

    private final Path worldDir;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> commands;
    private boolean stopped;

    // --- printing ---

    /** Prints one line to the console (kept until {@link #takeOutput}). */
    public static synchronized void println(String text) {
        OUT.append(text).append('\n');
    }

    /** Everything printed since the last call. */
    public static synchronized String takeOutput() {
        String out = OUT.toString();
        OUT.setLength(0);
        return out;
    }

    // --- start ---

    /**
     * Loads the mod (once per process), boots a server on the world folder with the console
     * player, registers the commands and reads back saved entities. Prints the load summary.
     */
    public static Console start(Path worldDir) {
        println(ModLoader.load(true));
        wire();
        // A new game gets a new client, which mirrors this game's server from its first tick.
        if (ModLoader.dist() == Dist.CLIENT) Minecraft.reset();
        Console console = new Console(worldDir);
        println("server started: world " + worldDir + ", " + console.level.entityList().size() + " entities, player @"
                + console.player.m_19879_());
        return console;
    }

    /** Joins the parts once per process: attributes, deaths, drops, queued packet work. */
    private static synchronized void wire() {
        if (wired) return;
        wired = true;
        for (Map.Entry<EntityType<? extends LivingEntity>, AttributeSupplier> e : ModLoader.attributes().entrySet()) {
            e.getKey().setDefaultAttributes(e.getValue());
        }
        LivingEntity.deathHook = (entity, source) -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity));
        Entity.dropHandler = (entity, stack) -> {
            if (entity.m_9236_().f_46443_) return;
            entity.m_9236_().m_7967_(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(),
                    entity.m_20189_(), stack));
        };
        NetworkEvent.setWorkQueued(true);
    }

    private Console(Path worldDir) {
        this.worldDir = worldDir;
        this.server = new MinecraftServer(worldDir, SEED);
        this.level = server.m_129783_();
        UUID id = UUID.nameUUIDFromBytes("Console".getBytes(StandardCharsets.UTF_8));
        this.player = new ServerPlayer(server, level, new GameProfile(id, "Console"));
        player.setPermissionLevel(4);
        player.setGameMode(Player.GameMode.SURVIVAL);
        player.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        level.m_7967_(player);
        SimpleChannel.setConsolePlayer(player);
        this.commands = ModLoader.registerCommands(new CommandDispatcher<>());
        try {
            EntityStorage.load(level, worldDir.resolve(ENTITIES_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the saved entities", e);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    public boolean stopped() {
        return stopped;
    }

    // --- lines ---

    /** Runs one console line and returns everything printed since the last output was taken. */
    public String run(String line) {
        try {
            if (stopped) throw new Failure("the game has stopped");
            runLine(line);
        } catch (Failure e) {
            println("error: " + e.getMessage());
        } catch (NumberFormatException e) {
            println("error: not a number: " + e.getMessage());
        } catch (RuntimeException e) {
            StackTraceElement[] at = e.getStackTrace();
            println("error: " + e + (at.length > 0 ? " at " + at[0] : ""));
        }
        for (Player.Message m : player.takeMessages()) {
            println((m.actionBar() ? "action bar: " : "chat: ") + m.text().getString());
        }
        return takeOutput();
    }

    private void runLine(String line) {
        String text = line.strip();
        if (text.isEmpty()) return;
        if (text.startsWith("/")) {
            command(text.substring(1).strip());
            return;
        }
        String[] a = text.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                tick(n);
                println("ticked " + n + " (game time " + level.m_46467_() + ")");
            }
            case "tp" -> {
                need(a, 4, 6, "tp x y z [yaw pitch]");
                Vec3 p = position(a, 1);
                float yaw = a.length > 4 ? Float.parseFloat(a[4]) : player.m_146908_();
                float pitch = a.length > 5 ? Float.parseFloat(a[5]) : player.getXRot();
                player.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, yaw, pitch);
                player.m_20334_(0, 0, 0);
                println("teleported to " + where(player) + String.format(" facing %.1f %.1f", yaw, pitch));
            }
            case "gamemode" -> {
                need(a, 2, 2, "gamemode survival|creative|spectator");
                Player.GameMode mode;
                try {
                    mode = Player.GameMode.valueOf(a[1].toUpperCase());
                } catch (IllegalArgumentException e) {
                    throw new Failure("unknown game mode: " + a[1]);
                }
                player.setGameMode(mode);
                println("game mode " + a[1].toLowerCase());
            }
            case "gamerule" -> {
                need(a, 2, 3, "gamerule <rule> [true|false]");
                GameRules.Key key = GameRules.keyByName(a[1]);
                if (key == null) throw new Failure("unknown game rule: " + a[1]);
                // Only true or false can be set here, unlike the game's /gamerule, which also sets
                // integer rules; a rule given with no value is only printed.
                if (a.length == 3) {
                    if (!a[2].equals("true") && !a[2].equals("false")) throw new Failure("not true or false: " + a[2]);
                    level.m_46469_().setBoolean(key, a[2].equals("true"));
                }
                println("game rule " + key + " is " + level.m_46469_().m_46207_(key));
            }
            case "give" -> {
                need(a, 2, 3, "give <item>[{key:value,...}] [count]");
                int open = a[1].indexOf('{');
                Item item = lookup(ForgeRegistries.ITEMS, open < 0 ? a[1] : a[1].substring(0, open), "item");
                int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                if (count < 1) throw new Failure("count must be at least 1");
                ItemStack stack = new ItemStack(item, count);
                if (open >= 0) stack.setTag(tag(a[1].substring(open)));
                player.stopUsingItem();
                // This replaces whatever the main hand held, unlike the game's /give, which adds
                // the stack to the inventory and drops what does not fit.
                player.setMainHandItem(stack);
                println("holding " + hand());
            }
            case "inventory" -> {
                for (int i = 0; i < Inventory.SIZE; i++) {
                    ItemStack stack = player.m_150109_().getItem(i);
                    if (!stack.m_41619_()) {
                        println("slot " + i + ": " + stack + (i == player.m_150109_().selected() ? " (main hand)" : ""));
                    }
                }
            }
            case "use" -> use(a);
            case "attack" -> {
                need(a, 2, 3, "attack @<id> [amount]");
                Entity target = entity(a[1]);
                float amount = a.length > 2 ? Float.parseFloat(a[2]) : attackDamage();
                boolean hurt = target.m_6469_(level.m_269111_().playerAttack(player), amount);
                println((hurt ? "hurt " + describe(target) : "no damage to " + describe(target)));
            }
            case "kill" -> {
                need(a, 2, 2, "kill @<id>");
                Entity target = entity(a[1]);
                if (target instanceof LivingEntity living) {
                    living.m_6469_(level.m_269111_().genericKill(), Float.MAX_VALUE);
                } else {
                    target.m_142687_(Entity.RemovalReason.KILLED);
                }
                boolean gone = target.m_213877_() || (target instanceof LivingEntity l && l.isDeadOrDying());
                println((gone ? "killed " : "still alive: ") + describe(target));
            }
            case "summon" -> summon(a);
            case "effect" -> {
                need(a, 3, 5, "effect @<id>|@p <effect> [seconds] [amplifier]");
                if (!(entity(a[1]) instanceof LivingEntity target)) throw new Failure(a[1] + " is not a living entity");
                MobEffect effect = lookup(ForgeRegistries.MOB_EFFECTS, a[2], "effect");
                int seconds = a.length > 3 ? Integer.parseInt(a[3]) : 30;
                int amplifier = a.length > 4 ? Integer.parseInt(a[4]) : 0;
                boolean added = target.m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier));
                println((added ? "effect given: " : "effect unchanged: ") + describe(target));
            }
            case "setblock" -> {
                need(a, 5, 5, "setblock x y z <block>[prop=value,...]");
                BlockPos pos = blockPos(a, 1);
                BlockState state = blockState(a[4]);
                level.m_7731_(pos, state, 3);
                println("set " + pos + " to " + level.m_8055_(pos));
            }
            case "block" -> {
                need(a, 4, 4, "block x y z");
                BlockPos pos = blockPos(a, 1);
                BlockState state = level.m_8055_(pos);
                BlockEntity be = level.m_7702_(pos);
                String contents = be == null ? "" : be.describe();
                int light = state.lightEmission();
                println(pos + ": " + state + (light > 0 ? " light " + light : "")
                        + (contents.isEmpty() ? "" : " " + contents));
            }
            case "particles" -> {
                ClientLevel client = Minecraft.m_91087_().f_91073_;
                Map<String, Integer> counts = client == null ? Map.of() : client.particleCounts();
                println("client particles: " + (counts.isEmpty() ? "(none)" : new TreeMap<>(counts).toString().replaceAll("[{}]", "")));
            }
            case "fillbiome" -> {
                need(a, 8, 8, "fillbiome x1 y1 z1 x2 y2 z2 <biome>");
                Holder.Reference<Biome> biome = biome(a[7]);
                int n = level.fillBiome(blockPos(a, 1), blockPos(a, 4), biome);
                println(n + " columns set to " + biome.id());
            }
            case "biome" -> {
                need(a, 4, 4, "biome x y z");
                BlockPos pos = blockPos(a, 1);
                // Biomes are looked up by x and z alone, so the y given does not change the
                // answer, unlike the game, whose biomes are stored in three dimensions and can
                // differ with height.
                println(pos + ": " + level.biomeAt(pos.m_123341_(), pos.m_123343_()).id());
            }
            case "place" -> {
                if (a.length < 3 || !a[1].equals("feature") || (a.length != 3 && a.length != 6)) {
                    throw new Failure("usage: place feature <id> [x y z]");
                }
                place(a[2], a.length == 6 ? blockPos(a, 3) : player.m_20183_());
            }
            case "entities" -> {
                for (Entity e : level.entityList()) {
                    if (!e.m_213877_()) println(describe(e));
                }
            }
            case "suggest" -> {
                String partial = line.stripLeading().substring("suggest".length());
                if (partial.startsWith(" ")) partial = partial.substring(1);
                if (partial.startsWith("/")) partial = partial.substring(1);
                List<String> offered = commands.suggest(partial, source());
                println("suggestions: " + (offered.isEmpty() ? "(none)" : String.join(", ", offered)));
            }
            case "render" -> {
                try {
                    for (String l : Minecraft.m_91087_().renderAll(a.length > 1 ? Path.of(a[1]) : null)) println(l);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            case "save-all" -> save();
            case "stop" -> {
                save();
                stopped = true;
                println("stopped");
            }
            default -> command(text);
        }
    }

    /** A line that is no verb: a command through brigadier as the console player. */
    private void command(String input) {
        try {
            commands.execute(input, source());
        } catch (CommandSyntaxException e) {
            String context = e.getContext();
            println("error: " + e.getMessage() + (context == null ? "" : "\n  " + context));
        }
    }

    private CommandSourceStack source() {
        return CommandSourceStack.forPlayer(player, player.getPermissionLevel());
    }

    // --- ticks ---

    /**
     * Runs game ticks: queued server packet work, the server (level, entities, the player and
     * its item use), queued client packet work, then the client.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            Item using = player.usingItem() == null ? null : player.usingItem().m_41720_();
            NetworkEvent.runQueuedWork(LogicalSide.SERVER);
            server.hostTick();
            NetworkEvent.runQueuedWork(LogicalSide.CLIENT);
            // The client hook: mirrors the server into the client level and ticks the client.
            if (ModLoader.dist() == Dist.CLIENT) Minecraft.m_91087_().hostTick(level);
            if (using != null && player.usingItem() == null) {
                println("finished using " + using + ", holding " + hand());
            }
        }
    }

    // --- the player's actions ---

    /** Use the held item: in the air, on a block face, or on an entity (a pass falls back to air use). */
    private void use(String[] a) {
        ItemStack stack = player.mainHandItem();
        if (stack.m_41619_()) throw new Failure("nothing in the main hand");
        Item item = stack.m_41720_();
        if (player.m_5833_()) throw new Failure("a spectator can't use items");
        if (player.m_36335_().isOnCooldown(item)) throw new Failure(item + " is on cooldown");
        InteractionResult result = InteractionResult.PASS;
        if (a.length == 2 && a[1].startsWith("@")) {
            Entity target = entity(a[1]);
            if (target instanceof LivingEntity living) {
                result = item.m_6880_(stack, player, living, InteractionHand.MAIN_HAND);
            }
            println("use on " + describe(target) + ": " + result);
        } else if (a.length == 4 || a.length == 5) {
            BlockPos pos = blockPos(a, 1);
            Direction face = a.length == 5 ? Direction.byName(a[4]) : Direction.UP;
            if (face == null) throw new Failure("unknown face: " + a[4]);
            result = item.m_6225_(new UseOnContext(level, player, stack, pos, face));
            println("use on " + pos + " " + face + ": " + result);
        } else if (a.length != 1) {
            throw new Failure("usage: use | use x y z [face] | use @<id>");
        }
        if (result == InteractionResult.PASS) {
            InteractionResultHolder<ItemStack> held = item.m_7203_(level, player, InteractionHand.MAIN_HAND);
            player.setMainHandItem(held.value());
            println("use: " + held.result());
            int duration = held.value().m_41619_() ? 0 : held.value().m_41720_().m_8105_(held.value());
            if (held.startsUsing() && duration > 0) {
                player.startUsingItem(held.value(), duration);
                println("using " + held.value().m_41720_() + " for " + duration + " ticks");
            }
        }
        println("holding " + hand());
    }

    /** The player's attack: its attack damage attribute plus the held item's added attack damage. */
    private float attackDamage() {
        // Unlike the game's player attack, no critical hit, enchantment bonus or attack-cooldown
        // scaling is applied, and of the held item's modifiers only additive ones count: a base of
        // 1.0 with a held item adding 3.0 gives 4.0.
        double damage = player.attributeValue(Attributes.f_22281_);
        for (AttributeModifier m : player.mainHandItem().m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) damage += m.m_22218_();
        }
        return (float) damage;
    }

    private void summon(String[] a) {
        if (a.length != 2 && a.length < 5) throw new Failure("usage: summon <entity> [x y z [{nbt}]]");
        EntityType<?> type = lookup(ForgeRegistries.ENTITY_TYPES, a[1], "entity type");
        Entity e = type.m_20615_(level);
        if (e == null) throw new Failure(a[1] + " can't be summoned");
        Vec3 p = a.length >= 5 ? position(a, 2) : player.m_20182_();
        e.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (e instanceof Mob mob) mob.m_6518_(level, new DifficultyInstance(), MobSpawnType.COMMAND, null, null);
        if (a.length > 5) {
            // The given keys over the entity's own save data, loaded as a saved entity is.
            CompoundTag saved = e.saveToTag(new CompoundTag());
            CompoundTag given = tag(String.join(" ", Arrays.copyOfRange(a, 5, a.length)));
            for (String k : given.keySet()) saved.m_128365_(k, given.getTag(k));
            e.loadFromTag(saved);
        }
        level.m_7967_(e);
        println("summoned " + describe(e));
    }

    @SuppressWarnings("unchecked")
    private void place(String id, BlockPos pos) {
        // The id is looked up among plain features and placed with the empty configuration, unlike
        // the game's /place feature, which takes the id of a configured feature registered
        // together with its configuration.
        Feature<NoneFeatureConfiguration> feature =
                (Feature<NoneFeatureConfiguration>) lookup(ForgeRegistries.FEATURES, id, "feature");
        boolean placed = feature.placeWith(NoneFeatureConfiguration.instance(), level, level.f_46441_, pos);
        println(placed ? "placed " + id + " at " + pos : "error: " + id + " did not place at " + pos);
    }

    private void save() {
        int data = server.saveData();
        int entities;
        try {
            entities = EntityStorage.save(level, worldDir.resolve(ENTITIES_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save the entities", e);
        }
        println("saved " + entities + " entities and " + data + " saved data to " + worldDir);
    }

    // --- parsing ---

    private static void need(String[] a, int min, int max, String usage) {
        if (a.length < min || a.length > max) throw new Failure("usage: " + usage);
    }

    private static <V> V lookup(IForgeRegistry<V> registry, String name, String what) {
        V value = registry.byId(name);
        if (value == null) throw new Failure("unknown " + what + ": " + name);
        return value;
    }

    /** "@p" is the player, "@<id>" an entity in the level by id. */
    private Entity entity(String ref) {
        // Unlike the game's selectors, @p is always the console player rather than the nearest
        // one, and @ followed by a number names an entity by its id; other selectors such as @e or
        // bracketed arguments fail as not a number.
        if (ref.equals("@p")) return player;
        if (!ref.startsWith("@")) throw new Failure("an entity is written @<id> or @p: " + ref);
        Entity e = level.entityById(Integer.parseInt(ref.substring(1)));
        if (e == null || e.m_213877_()) throw new Failure("no entity " + ref);
        return e;
    }

    /** A coordinate: a number, or "~"/"~n" relative to the base; whole x and z numbers aim at the block's centre. */
    private static double coord(String s, double base, boolean centre) {
        // The game's ^ local coordinates are not read here; they fail as not a number.
        if (s.startsWith("~")) return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0);
        double v = Double.parseDouble(s);
        return centre && !s.contains(".") ? v + 0.5 : v;
    }

    private Vec3 position(String[] a, int i) {
        return new Vec3(coord(a[i], player.m_20185_(), true), coord(a[i + 1], player.m_20186_(), false),
                coord(a[i + 2], player.m_20189_(), true));
    }

    private BlockPos blockPos(String[] a, int i) {
        return BlockPos.m_274561_(coord(a[i], player.m_20185_(), false), coord(a[i + 1], player.m_20186_(), false),
                coord(a[i + 2], player.m_20189_(), false));
    }

    /** A flat tag "{key:value,...}": quoted strings, true/false, whole numbers as ints, others as doubles. */
    private static CompoundTag tag(String text) {
        // Only flat tags are read, unlike the game's SNBT reader: there are no nested compounds or
        // lists, an unquoted text value fails as not a number, a suffix such as 1b fails, and 2.5f
        // is stored as a double because Double.parseDouble accepts a trailing f.
        if (!text.endsWith("}")) throw new Failure("missing } in " + text);
        CompoundTag tag = new CompoundTag();
        for (String pair : text.substring(1, text.length() - 1).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split(":", 2);
            if (kv.length != 2) throw new Failure("bad tag entry: " + pair);
            String key = kv[0].strip();
            String value = kv[1].strip();
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                tag.m_128359_(key, value.substring(1, value.length() - 1));
            } else if (value.equals("true") || value.equals("false")) {
                tag.m_128379_(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                tag.m_128405_(key, Integer.parseInt(value));
            } else {
                tag.putDouble(key, Double.parseDouble(value));
            }
        }
        return tag;
    }

    /** "ns:block" or "ns:block[prop=value,...]". */
    private static BlockState blockState(String text) {
        int open = text.indexOf('[');
        Block block = lookup(ForgeRegistries.BLOCKS, open < 0 ? text : text.substring(0, open), "block");
        BlockState state = block.m_49966_();
        if (open < 0) return state;
        if (!text.endsWith("]")) throw new Failure("missing ] in " + text);
        for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            BlockState next = kv.length == 2 ? state.withValueText(kv[0].strip(), kv[1].strip()) : null;
            if (next == null) throw new Failure("bad property for " + block + ": " + pair);
            state = next;
        }
        return state;
    }

    /** A known biome, or one with another namespace registered on first use with a default climate. */
    private static Holder.Reference<Biome> biome(String name) {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null) throw new Failure("bad biome id: " + name);
        Holder.Reference<Biome> biome = Biomes.holder(id.toString());
        if (biome == null) throw new Failure("unknown biome: " + name);
        return biome;
    }

    // --- printing things ---

    private String hand() {
        ItemStack stack = player.mainHandItem();
        if (stack.m_41619_()) return "nothing";
        List<Component> tooltip = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, level, tooltip, TooltipFlag.NORMAL);
        return stack + (stack.maxDamage() > 0 ? " (damage " + stack.damage() + "/" + stack.maxDamage() + ")" : "")
                + (tooltip.isEmpty() ? "" : " tooltip: " + String.join(" | ", tooltip.stream().map(Component::getString).toList()));
    }

    private static String where(Entity e) {
        return String.format("%.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    /** "@id type x y z", then health and effects for the living, food for players, the stack for dropped items. */
    public static String describe(Entity e) {
        StringBuilder b = new StringBuilder("@").append(e.m_19879_()).append(' ').append(e.m_6095_()).append(' ')
                .append(where(e));
        if (e instanceof LivingEntity l) {
            b.append(String.format(" health %.1f/%.1f", l.m_21223_(), l.m_21233_()));
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance i : l.activeEffects()) effects.add(i.toString());
            if (!effects.isEmpty()) b.append(" effects [").append(String.join("; ", effects)).append(']');
            if (l.isDeadOrDying()) b.append(" dead");
        }
        if (e instanceof Player p) {
            b.append(String.format(" food %d saturation %.1f exhaustion %.2f", p.foodLevel(), p.saturation(), p.exhaustion()));
        }
        if (e.isOnFire()) b.append(" burning");
        if (e instanceof ItemEntity item) b.append(" stack ").append(item.stack());
        return b.toString();
    }

    /** A line the console refuses; printed as "error: message". */
    private static final class Failure extends RuntimeException {
        Failure(String message) {
            super(message, null, false, false);
        }
    }
}
