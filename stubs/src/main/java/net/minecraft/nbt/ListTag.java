// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have one type (set by the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte elementType;

    public ListTag() {}

    /** The compound at the index; an empty compound if there is none or it is not a compound. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** Type id of the elements (0 while empty). */
    public byte elementType() {
        return items.isEmpty() ? 0 : elementType;
    }

    private void checkType(Tag tag) {
        if (tag == null) throw new NullPointerException("Null tag in a list");
        if (!items.isEmpty() && tag.typeId() != elementType) {
            throw new UnsupportedOperationException("A list of type " + elementType
                    + " cannot hold a tag of type " + tag.typeId());
        }
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        if (items.isEmpty()) elementType = tag.typeId();
        items.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (items.size() > 1 || index != 0) checkType(tag);
        Tag old = items.set(index, tag);
        elementType = tag.typeId();
        return old;
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    @Override
    public byte typeId() {
        return LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.copy());
        return copy;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(items.size());
        for (Tag t : items) t.writePayload(out);
    }

    static ListTag readList(DataInput in, int depth) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        if (n < 0) throw new IOException("Bad list length " + n);
        ListTag list = new ListTag();
        for (int i = 0; i < n; i++) list.add(Tag.readPayload(type, in, depth + 1));
        return list;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) b.append(',');
            b.append(items.get(i));
        }
        return b.append(']').toString();
    }
}
