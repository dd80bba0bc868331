// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.material;

/** A map colour: an index and an RGB value. */
public final class MapColor {
    /** Map colour of the membrane (a pale pink here). */
    public static final MapColor f_283765_ = new MapColor(1, 0xD8A8A8);
    public static final MapColor none = new MapColor(0, 0x000000);
    public static final MapColor stone = new MapColor(2, 0x707070);
    public static final MapColor dirt = new MapColor(3, 0x976D4D);
    public static final MapColor grass = new MapColor(4, 0x7FB238);
    public static final MapColor water = new MapColor(5, 0x4040FF);
    public static final MapColor wood = new MapColor(6, 0x8F7748);
    public static final MapColor plant = new MapColor(7, 0x007C00);

    private final int id;
    private final int rgb;

    public MapColor(int id, int rgb) {
        this.id = id;
        this.rgb = rgb;
    }

    @Override
    public String toString() {
        return "MapColor[" + id + ", #" + String.format("%06X", rgb) + "]";
    }
}
