package app.telvidex.school;

import app.swipe.SwipeDirection;

/**
 * A list that never holds anything: size() is always 0 and toArray() gives an empty array. get(),
 * iterator(), listIterator() and subList() return null, so read it only through size() or
 * toArray().
 */
final class EmptyBlockList implements java.util.List<SwipeDirection> {

    @Override
    public void add(int index, SwipeDirection elem) { }

    @Override
    public boolean addAll(int index, java.util.Collection<? extends SwipeDirection> c) {return false;}

    @Override
    public java.util.ListIterator<SwipeDirection> listIterator() { return null;}

    @Override
    public SwipeDirection remove(int index) {return null;}

    @Override
    public SwipeDirection set(int index, SwipeDirection elem) {return null;}

    @Override
    public <T> T[] toArray(T[] a) {return null;}

    /**
     * Elements are dropped and false is returned, so size() stays 0.
     */
    @Override
    public boolean add(SwipeDirection e) {return false;}

    @Override
    public boolean addAll(java.util.Collection<? extends SwipeDirection> c) {return false;}

    @Override
    public java.util.ListIterator<SwipeDirection> listIterator(int index) {return null;}

    @Override
    public boolean remove(java.lang.Object o) {return false;}

    @Override
    public Object[] toArray() {return new Object[0];}

    @Override
    public void clear() {}

    @Override
    public boolean contains(Object object) {
        return false;
    }

    @Override
    public boolean containsAll(java.util.Collection<?> looking) {return false;}

    @Override
    public SwipeDirection get(int index) {return null;}

    @Override
    public int indexOf(Object object) {return 0;}

    @Override
    public boolean isEmpty() {return false;}

    @Override
    public java.util.Iterator<SwipeDirection> iterator() {return null;}

    @Override
    public int lastIndexOf(Object object) {return 0;}

    @Override
    public boolean removeAll(java.util.Collection<?> looking) {return false;}

    @Override
    public boolean retainAll(java.util.Collection<?> looking) {return false;}

    @Override
    public int size() { return 0;}

    @Override
    public java.util.List<SwipeDirection> subList(int fromIndex, int toIndex) { return null;}
}
