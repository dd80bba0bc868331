// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world;

/** Outcome of using an item or interacting. */
public enum InteractionResult {
    /** Acted (the client-side form). */
    SUCCESS,
    /** Acted and used up the action (the server-side form). */
    CONSUME,
    /** Nothing happened; other handlers may try. */
    PASS,
    /** Refused. */
    FAIL;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
