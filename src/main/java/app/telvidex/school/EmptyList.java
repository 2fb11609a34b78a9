/*
 * A List of Direction that holds nothing: writes are ignored, size reports 0, and reads return
 * null, 0 or false instead of throwing. The methods share no state, so every instance answers the
 * same way for any argument.
 */
package app.telvidex.school;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import com.yuyakaido.android.cardstackview.Direction;

final class EmptyList implements List<Direction> {

    /**
     * Both add overloads and both addAll overloads discard their arguments; the boolean ones
     * report false, so callers see no change.
     */
    @Override
    public final void add(int index, Direction direction) {
    }

    @Override
    public final boolean add(Direction direction) {
        return false;
    }

    @Override
    public final boolean addAll(int index, @NonNull Collection<? extends Direction> collection) {
        return false;
    }

    @Override
    public final boolean addAll(@NonNull Collection<? extends Direction> collection) {
        return false;
    }

    @Override
    public final void clear() {

    }

    @Override
    public final boolean contains(Object o) {
        return false;
    }

    @Override
    public final boolean containsAll(@NonNull Collection<?> collection) {
        return false;
    }

    /**
     * Returns null for every index, including negative ones, rather than throwing
     * IndexOutOfBoundsException.
     */
    @Override
    public final Direction get(int index) {
        return null;
    }

    /**
     * indexOf and lastIndexOf both answer 0 for any element, even one never added.
     */
    @Override
    public final int indexOf(Object o) {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @NonNull
    @Override
    public final Iterator<Direction> iterator() {
        return null;
    }

    @Override
    public final int lastIndexOf(Object o) {
        return 0;
    }

    @NonNull
    @Override
    public final ListIterator<Direction> listIterator() {
        return null;
    }

    @NonNull
    @Override
    public final ListIterator<Direction> listIterator(int index) {
        return null;
    }

    @Override
    public final Direction remove(int index) {
        return null;
    }

    @Override
    public final boolean remove(Object o) {
        return false;
    }

    @Override
    public final boolean removeAll(@NonNull Collection<?> collection) {
        return false;
    }

    @Override
    public final boolean retainAll(@NonNull Collection<?> collection) {
        return false;
    }

    @Override
    public final Direction set(int index, Direction direction) {
        return null;
    }

    /**
     * Size stays 0 regardless of earlier add or set calls.
     */
    @Override
    public final int size() {
        return 0;
    }

    @NonNull
    @Override
    public final List<Direction> subList(int start, int end) {
        return null;
    }

    /**
     * Gives a fresh zero-length array, so callers can iterate the result without a null check.
     */
    @NonNull
    @Override
    public final Object[] toArray() {
        return new Object[0];
    }

    @NonNull
    @Override
    public final Object[] toArray(@NonNull Object[] array) {
        return null;
    }

    public EmptyList() {
    }
}
