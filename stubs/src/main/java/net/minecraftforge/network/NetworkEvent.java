// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Packet handling. Host-internal: when work queues are on ({@link #setWorkQueued}), work a handler
 * enqueues waits until the host calls {@link #runQueuedWork} for the receiving side; otherwise it
 * runs at once.
 */
public class NetworkEvent extends Event {
    private static boolean queued;
    private static final Map<LogicalSide, Deque<Runnable>> QUEUES = new EnumMap<>(LogicalSide.class);

    public static synchronized void setWorkQueued(boolean on) {
        queued = on;
    }

    /** Runs (in order) the work queued for one side, including work queued meanwhile; returns how many ran. */
    public static int runQueuedWork(LogicalSide side) {
        int count = 0;
        while (true) {
            Runnable work;
            synchronized (NetworkEvent.class) {
                Deque<Runnable> queue = QUEUES.get(side);
                work = queue == null ? null : queue.poll();
            }
            if (work == null) return count;
            work.run();
            count++;
        }
    }

    private static synchronized boolean offer(LogicalSide side, Runnable work) {
        if (!queued) return false;
        QUEUES.computeIfAbsent(side, s -> new ArrayDeque<>()).add(work);
        return true;
    }

    /** What a packet handler gets: the direction, the sender on the server, and the work queue. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The sending player for packets to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Runnable run = () -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            };
            if (!offer(direction.getReceptionSide(), run)) run.run();
            return done;
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
