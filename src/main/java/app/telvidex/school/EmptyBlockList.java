/*
 * A List of card-stack Direction values that holds no state and so stays empty. The add, addAll,
 * set and remove methods drop their input and report no change. clear does nothing. size is 0 and
 * isEmpty is true, so a caller that checks those sees no entries.
 */
package app.telvidex.school;

import com.yuyakaido.android.cardstackview.Direction;

final class EmptyBlockList implements java.util.List<Direction> {

    @Override
    public void add(int index, Direction elem) { }

    @Override
    public boolean addAll(int index, java.util.Collection<? extends Direction> c) {return false;}

    @Override
    public java.util.ListIterator<Direction> listIterator() { return null;}

    @Override
    public Direction remove(int index) {return null;}

    @Override
    public Direction set(int index, Direction elem) {return null;}

    /**
     * The List.toArray contract sets the slot just past the last element to null. With zero
     * elements that slot is index 0, so a caller's array of length 3 comes back with a[0] null and
     * a[1] and a[2] untouched.
     */
    @Override
    public <T> T[] toArray(T[] a) {if (a.length > 0) a[0] = null; return a;}

    @Override
    public boolean add(Direction e) {return false;}

    @Override
    public boolean addAll(java.util.Collection<? extends Direction> c) {return false;}

    @Override
    public java.util.ListIterator<Direction> listIterator(int index) {return null;}

    @Override
    public boolean remove(java.lang.Object o) {return false;}

    /**
     * Returns a new zero-length array on each call.
     */
    @Override
    public Object[] toArray() {return new Object[0];}

    @Override
    public void clear() {}

    @Override
    public boolean contains(Object object) {
        // Reports false for every argument, including null.
        return false;
    }

    @Override
    public boolean containsAll(java.util.Collection<?> looking) {return false;}

    @Override
    public Direction get(int index) {return null;}

    @Override
    public int indexOf(Object object) {return 0;}

    @Override
    public boolean isEmpty() {return true;}

    @Override
    public java.util.Iterator<Direction> iterator() {return null;}

    @Override
    public int lastIndexOf(Object object) {return 0;}

    @Override
    public boolean removeAll(java.util.Collection<?> looking) {return false;}

    @Override
    public boolean retainAll(java.util.Collection<?> looking) {return false;}

    @Override
    public int size() { return 0;}

    @Override
    public java.util.List<Direction> subList(int fromIndex, int toIndex) { return null;}
}
