// Stands in for io.realm.RealmQuery of the Realm Java library: only findFirst(), over the in-process store of Realm.
package io.realm;

public class RealmQuery<E> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public E findFirst() {
        return Realm.findFirst(clazz);
    }
}
