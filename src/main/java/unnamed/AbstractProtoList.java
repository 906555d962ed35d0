/*
 * Base for lists that can be frozen: equality and hashing follow the java.util.List rules, and the
 * add, addAll, remove, removeAll, retainAll and clear overrides each call ensureMutable before
 * handing off to AbstractList. makeImmutable clears the public mutable flag, after which those
 * calls throw UnsupportedOperationException. Subclasses supply size and get, and AbstractList
 * routes its default mutators through their set, add(int, E) and remove(int).
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

abstract public class AbstractProtoList<E> extends AbstractList<E> implements ByteUtil.FreezableList<E> {

    public AbstractProtoList() {
    }

    private static final boolean DEFAULT_MUTABLE = true;
    public boolean mutable = DEFAULT_MUTABLE;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof List)) {
            return false;
        }
        // Lists without RandomAccess use the iterator-based comparison of AbstractList.
        if (!(o instanceof RandomAccess)) {
            return super.equals(o);
        }

        // Both sides allow cheap indexed access, so sizes are compared first and then elements
        // pairwise by index, stopping at the first mismatch.
        final List<?> other = (List<?>) o;
        final int size = size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!get(i).equals(other.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Same formula as List.hashCode, so it agrees with other lists that are equal to this one.
        // Example: elements hashing to 2 and 3 give 31 * (31 * 1 + 2) + 3 = 1026.
        int hashCode = 1;
        for (int i = 0, length = size(); i < length; i++) {
            hashCode = (31 * hashCode) + get(i).hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean add(E e) {
        ensureMutable();
        return super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        ensureMutable();
        return super.addAll(collection);
    }

    @Override
    public final void makeImmutable() {
        mutable = false;
    }

    @Override
    public void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public boolean remove(Object o) {
        ensureMutable();
        return super.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        ensureMutable();
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        ensureMutable();
        return super.retainAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        ensureMutable();
        return super.addAll(index, c);
    }

    @Override
    public boolean isMutable() {
        return mutable;
    }

    /**
     * Guard called first by each mutating override above, so a frozen list throws before any
     * change is made.
     */
    public void ensureMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
