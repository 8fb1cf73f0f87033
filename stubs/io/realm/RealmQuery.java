/*
 * Stand-in for Realm (served, but its native library cannot load on this host): a small in-memory
 * object store that lives as long as the process.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(clazz);
        for (RealmObject object : Realm.objectsOf(clazz)) {
            results.add((E) object);
        }
        return results;
    }
}
