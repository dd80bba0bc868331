// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package com.mojang.serialization;

/**
 * The type that turns a value of A into data and back. The mod only passes codecs along (feature
 * constructors), so nothing is encoded here and the interface has no members.
 */
public interface Codec<A> {
}
