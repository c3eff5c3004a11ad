// Stand-in for Realm's RealmList: a plain mutable list a model object holds; where() queries its
// elements. It is Java so that, as with the library, callers may add values of platform
// (nullable) type.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends AbstractList<E> {
    private final ArrayList<E> items = new ArrayList<>();

    @SafeVarargs
    public RealmList(E... objects) {
        for (E object : objects) Realm.managed(object);
        items.addAll(Arrays.asList(objects));
    }

    /**
     * Realm's where() throws UnsupportedOperationException on a list outside a Realm.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, () -> new ArrayList<>(items));
    }

    @Override public E get(int location) { return items.get(location); }
    @Override public int size() { return items.size(); }
    // An object added to a list is stored with it, as Realm copies it in.
    @Override public boolean add(E object) { Realm.managed(object); return items.add(object); }
    @Override public void add(int location, E object) { Realm.managed(object); items.add(location, object); }
    @Override public E set(int location, E object) { return items.set(location, object); }
    @Override public E remove(int location) { return items.remove(location); }
}
