// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ClasspathJson;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

/**
 * The known biomes (id, key, temperature) and their tags: the vanilla tags the mod asks about are
 * decided here. Biomes from data/&lt;namespace&gt;/worldgen/biome/*.json on the classpath are added
 * with the vanilla ones; tags from data/&lt;namespace&gt;/tags/worldgen/biome/*.json on first use.
 */
public final class Biomes {
    private static final Map<String, Holder.Reference<Biome>> BY_ID = new LinkedHashMap<>();
    private static final Map<TagKey<Biome>, Set<String>> CODE_TAGS = new HashMap<>();
    private static Map<TagKey<Biome>, Set<String>> tags;

    /**
     * Only the biomes registered in this class and those found on the classpath are known, far
     * fewer than the game has, so holder gives null for any other vanilla id.
     */
    public static final ResourceKey<Biome> plains = biome("plains", 0.8F);
    /** The biome mapped to NECROSE (black rot); taken as the deep dark. */
    public static final ResourceKey<Biome> f_48203_ = biome("deep_dark", 0.8F);
    /** Swamp (LUMINA). */
    public static final ResourceKey<Biome> f_48207_ = biome("swamp", 0.8F);
    /** Mangrove swamp (LUMINA). */
    public static final ResourceKey<Biome> f_220595_ = biome("mangrove_swamp", 0.8F);
    /** Lush caves (LUMINA). */
    public static final ResourceKey<Biome> f_151785_ = biome("lush_caves", 0.5F);
    /** Dark forest (AMANITA). */
    public static final ResourceKey<Biome> f_48151_ = biome("dark_forest", 0.7F);

    static {
        biome("forest", 0.7F);
        biome("flower_forest", 0.7F);
        biome("birch_forest", 0.6F);
        biome("old_growth_birch_forest", 0.6F);
        biome("jungle", 0.95F);
        biome("sparse_jungle", 0.95F);
        biome("bamboo_jungle", 0.95F);
        biome("taiga", 0.25F);
        biome("old_growth_pine_taiga", 0.3F);
        biome("old_growth_spruce_taiga", 0.25F);
        biome("snowy_taiga", -0.5F);
        biome("snowy_plains", 0.0F);
        biome("ice_spikes", 0.0F);
        biome("frozen_peaks", -0.7F);
        biome("desert", 2.0F);
        biome("savanna", 2.0F);
        biome("badlands", 2.0F);
        biome("eroded_badlands", 2.0F);
        biome("wooded_badlands", 2.0F);
        biome("meadow", 0.5F);
        biome("river", 0.5F);
        biome("beach", 0.8F);
        biome("ocean", 0.5F);
        biome("mushroom_fields", 0.9F);
        biome("dripstone_caves", 0.8F);
        biome("nether_wastes", 2.0F);
        biome("soul_sand_valley", 2.0F);
        biome("crimson_forest", 2.0F);
        biome("warped_forest", 2.0F);
        biome("basalt_deltas", 2.0F);

        codeTag(BiomeTags.f_207607_, "nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas");
        codeTag(BiomeTags.f_215816_, "badlands", "eroded_badlands", "wooded_badlands");
        codeTag(BiomeTags.f_207610_, "jungle", "sparse_jungle", "bamboo_jungle");
        codeTag(BiomeTags.f_207611_, "forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest");
        codeTag(BiomeTags.f_207609_, "taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga", "snowy_taiga");

        for (Map.Entry<String, Object> f : ClasspathJson.read("data", "worldgen/biome")) {
            // Only the temperature is read from a biome file; the game's biome codec also requires
            // fields such as downfall, effects and mob spawn settings.
            if (!(f.getValue() instanceof Map<?, ?> map) || !(map.get("temperature") instanceof Double t)) {
                throw new IllegalStateException("Biome " + f.getKey() + " has no temperature");
            }
            register(new ResourceLocation(f.getKey()), t.floatValue());
        }
    }

    private Biomes() {
    }

    private static ResourceKey<Biome> biome(String name, float temperature) {
        return register(new ResourceLocation("minecraft", name), temperature).key();
    }

    private static void codeTag(TagKey<Biome> tag, String... names) {
        Set<String> set = CODE_TAGS.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        for (String n : names) set.add("minecraft:" + n);
    }

    /** Registers a biome (or returns the one already known under the id). */
    private static synchronized Holder.Reference<Biome> register(ResourceLocation id, float temperature) {
        String key = id.toString();
        Holder.Reference<Biome> h = BY_ID.get(key);
        if (h == null) {
            h = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, id), key, new Biome(temperature),
                    tag -> isInTag(key, tag));
            BY_ID.put(key, h);
        }
        return h;
    }

    /** The biome with this id ("minecraft:swamp"), or null if unknown. */
    public static synchronized Holder.Reference<Biome> holder(String id) {
        return BY_ID.get(normalise(id));
    }

    public static Holder.Reference<Biome> defaultBiome() {
        return holder("minecraft:plains");
    }

    public static boolean isInTag(String biomeId, TagKey<Biome> tag) {
        Set<String> members = tags().get(tag);
        return members != null && members.contains(biomeId);
    }

    private static synchronized Map<TagKey<Biome>, Set<String>> tags() {
        if (tags == null) {
            Map<TagKey<Biome>, Set<String>> all = new HashMap<>();
            CODE_TAGS.forEach((k, v) -> all.put(k, new LinkedHashSet<>(v)));
            Map<String, TagFile> files = new LinkedHashMap<>();
            for (Map.Entry<String, Object> f : ClasspathJson.read("data", "tags/worldgen/biome")) addTagFile(files, f.getKey(), f.getValue());
            Map<String, Set<String>> resolved = new HashMap<>();
            for (String tagId : files.keySet()) resolve(tagId, files, resolved, new HashSet<>());
            resolved.forEach((id, members) -> all.put(tagKey(id), members));
            tags = all;
        }
        return tags;
    }

    private static TagKey<Biome> tagKey(String id) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(id));
    }

    /** Members of a tag, following "#tag" references (to other files or to the code's tags). */
    private static Set<String> resolve(String tagId, Map<String, TagFile> files, Map<String, Set<String>> done,
                                       Set<String> visiting) {
        Set<String> known = done.get(tagId);
        if (known != null) return known;
        TagFile file = files.get(tagId);
        // A #reference to a tag with no file falls back to the code's tag or to nothing, with no
        // error; the game instead fails to load a tag whose required reference is missing.
        if (file == null) return CODE_TAGS.getOrDefault(tagKey(tagId), Set.of());
        if (!visiting.add(tagId)) throw new IllegalStateException("Biome tag " + tagId + " refers to itself");
        // A file adds to the code's tag of the same id unless it says "replace".
        Set<String> out = new LinkedHashSet<>(file.replace ? Set.of() : CODE_TAGS.getOrDefault(tagKey(tagId), Set.of()));
        for (String v : file.values) {
            if (v.startsWith("#")) {
                out.addAll(resolve(normalise(v.substring(1)), files, done, visiting));
            } else {
                out.add(normalise(v));
            }
        }
        visiting.remove(tagId);
        done.put(tagId, out);
        return out;
    }

    private static String normalise(String id) {
        return id.contains(":") ? id : "minecraft:" + id;
    }

    private static final class TagFile {
        boolean replace;
        final List<String> values = new ArrayList<>();
    }

    private static void addTagFile(Map<String, TagFile> files, String id, Object root) {
        if (!(root instanceof Map<?, ?> map) || !(map.get("values") instanceof List<?> values)) {
            throw new IllegalStateException("Biome tag " + id + " has no \"values\" list");
        }
        TagFile file = files.computeIfAbsent(id, k -> new TagFile());
        if (Boolean.TRUE.equals(map.get("replace"))) {
            file.replace = true;
            file.values.clear();
        }
        for (Object v : values) {
            if (v instanceof String s) {
                file.values.add(s);
            } else if (v instanceof Map<?, ?> entry && entry.get("id") instanceof String s) {
                // An object entry is kept by its id whether or not it is marked as required; the
                // game drops optional entries whose biome or tag does not exist.
                file.values.add(s);
            } else {
                throw new IllegalStateException("Biome tag " + id + " has a bad entry: " + v);
            }
        }
    }
}
