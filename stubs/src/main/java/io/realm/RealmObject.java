// Stands in for io.realm.RealmObject of the Realm Java library. It has no fields, so Gson and Java
// serialisation of model classes see only their own fields.
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
