/*
 * Presents a list through Collections.unmodifiableList, with every List method forwarding to that
 * view. Reads work as on the wrapped list and reflect later changes made through the original
 * reference, while every mutating call throws UnsupportedOperationException. RandomAccess is
 * declared whatever the wrapped list's access cost.
 */
package app.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyList<E> implements List<E>, RandomAccess {

    private final List<E> items;

    /**
     * Private so instances come only from wrap and of.
     */
    private ReadOnlyList(List<E> list) {
        items = Collections.unmodifiableList(list);
    }

    public static <E> ReadOnlyList<E> wrap(List<E> list) {
        return new ReadOnlyList<>(list);
    }

    /**
     * Arrays.asList keeps the passed array as backing storage, so later writes to that array show
     * through the list.
     */
    public static <E> ReadOnlyList<E> of(E... array) {
        return new ReadOnlyList<>(Arrays.asList(array));
    }

    /**
     * Like every mutator below, this forwards to the unmodifiable view, which throws
     * UnsupportedOperationException instead of changing anything.
     */
    @Override
    public void add(int index, E object) {
        items.add(index, object);
    }

    @Override
    public boolean add(E object) {
        return items.add(object);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        return items.addAll(index, collection);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return items.addAll(collection);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    /**
     * Equality is by elements against any List, matching the hashCode below.
     */
    @Override
    public boolean equals(Object object) {
        return items.equals(object);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The returned iterator's remove also throws.
     */
    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return items.listIterator(index);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }

    @Override
    public boolean remove(Object object) {
        return items.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    @Override
    public E set(int index, E object) {
        return items.set(index, object);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * The sublist is a view of the unmodifiable list and is itself read-only.
     */
    @Override
    public List<E> subList(int start, int end) {
        return items.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }
}
