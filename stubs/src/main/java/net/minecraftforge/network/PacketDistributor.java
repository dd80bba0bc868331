// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

/**
 * Who receives a packet sent to clients. There is one client (the console player's), and every
 * player tracks every entity in its own level.
 */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>("PLAYER", (target, player) -> target == player);
    /** The players tracking an entity, not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY",
            (target, player) -> target != null && target != player && target.m_9236_() == player.m_9236_());

    private final String name;
    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(String name, BiPredicate<T, ServerPlayer> reaches) {
        this.name = name;
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(this, argument);
    }

    /** A distributor with its argument; the argument is read when the packet is sent. */
    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> argument;

        private <T> PacketTarget(PacketDistributor<T> distributor, Supplier<T> argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        /** Host-internal: whether the packet reaches this player's client (false for null). */
        public boolean reaches(ServerPlayer player) {
            return player != null && test(distributor, player);
        }

        @SuppressWarnings("unchecked")
        private <T> boolean test(PacketDistributor<T> d, ServerPlayer player) {
            return d.reaches.test((T) argument.get(), player);
        }

        @Override
        public String toString() {
            return distributor.name;
        }
    }
}
