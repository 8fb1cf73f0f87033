/*
 * Stand-in for Realm (served, but its native library cannot load on this host): a small in-memory
 * object store that lives as long as the process.
 */
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
