/*
 * Stand-in for Realm (served, but its native library cannot load on this host): a small in-memory
 * object store that lives as long as the process.
 */
package io.realm;

public abstract class RealmObject {
}
