// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A channel of indexed messages. Client and server share this process: a sent message is encoded
 * into a FriendlyByteBuf (index byte first), decoded from it and handed to its handler on the other
 * side at once. Host-internal: {@link #setConsolePlayer} names the one connected client's player
 * (null: no client, so messages to clients are encoded and dropped).
 */
public class SimpleChannel {
    private static ServerPlayer consolePlayer;

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> byIndex = new TreeMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public static synchronized void setConsolePlayer(ServerPlayer player) {
        consolePlayer = player;
    }

    public static synchronized ServerPlayer consolePlayer() {
        return consolePlayer;
    }

    public synchronized <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of 0..255: " + index);
        if (byIndex.containsKey(index)) throw new IllegalStateException("Message index " + index + " used twice on " + name);
        if (byClass.containsKey(type)) throw new IllegalStateException(type.getName() + " registered twice on " + name);
        Message<MSG> message = new Message<>(index, type, encoder, decoder, handler);
        byIndex.put(index, message);
        byClass.put(type, message);
    }

    /** Sends to the clients the target reaches. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer player = consolePlayer();
        if (target.reaches(player)) receive(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
    }

    /** Sends from the client to the server, with the console player as sender. */
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer player = consolePlayer();
        if (player == null) throw new IllegalStateException("No client is connected to send " + message.getClass().getName());
        receive(encode(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player));
    }

    @SuppressWarnings("unchecked")
    private <MSG> FriendlyByteBuf encode(MSG message) {
        Message<MSG> m;
        synchronized (this) {
            m = (Message<MSG>) byClass.get(message.getClass());
        }
        if (m == null) {
            throw new IllegalArgumentException("Unregistered message class " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        return buf;
    }

    private void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
        int index = buf.readUnsignedByte();
        Message<?> m;
        synchronized (this) {
            m = byIndex.get(index);
        }
        if (m == null) throw new IllegalStateException("Unknown message index " + index + " on channel " + name);
        handle(m, buf, context);
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = m.decoder.apply(buf);
        m.handler.accept(message, () -> context);
    }

    // Host-internal accessors.

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** "index ClassName" per registered message, by index. */
    public synchronized List<String> describeMessages() {
        List<String> out = new ArrayList<>();
        for (Message<?> m : byIndex.values()) out.add(m.index + " " + m.type.getSimpleName());
        return out;
    }
}
