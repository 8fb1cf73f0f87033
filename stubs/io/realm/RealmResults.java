/*
 * Stand-in for Realm (served, but its native library cannot load on this host): a small in-memory
 * object store that lives as long as the process.
 */
package io.realm;

import java.util.ArrayList;

/** The objects a query found; clear() deletes them from the store. */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Class<E> clazz;

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void clear() {
        Realm.objectsOf(clazz).removeAll(this);
        super.clear();
    }
}
