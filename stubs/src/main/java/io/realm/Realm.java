// Stands in for io.realm.Realm of the Realm Java library, whose native part does not load on a JVM.
// One object store in the process, shared by every Realm instance. copyToRealm keeps the object itself
// (not a managed copy), together with the RealmObjects it holds in lists.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every object that copyToRealm receives, plus each RealmObject reached through its List
 * fields, in one shared list. Deleting an object also removes it from the list that held it.
 * Unlike Realm, nothing is written to disk, and close does nothing.
 */
public class Realm {

    private static final List<Object> store = new ArrayList<>();
    private static final Map<Object, Runnable> holders = new IdentityHashMap<>();

    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The store lives as long as the app's process: each start of the app begins with an empty one. */
    public static void init(Context context) {
        synchronized (store) {
            store.clear();
            holders.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void cancelTransaction() {
        inTransaction = false;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        inTransaction = true;
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    /**
     * Unlike Realm, which throws IllegalStateException outside a write transaction, this stub
     * accepts the call at any time.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (store) {
            add(object, null, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
        }
        return object;
    }

    public void close() {
    }

    static <E> E findFirst(Class<E> clazz) {
        synchronized (store) {
            for (Object object : store) {
                if (object.getClass() == clazz) {
                    return clazz.cast(object);
                }
            }
            return null;
        }
    }

    static void delete(Object object) {
        synchronized (store) {
            removeFrom(store, object);
            Runnable holder = holders.remove(object);
            if (holder != null) {
                holder.run();
            }
        }
    }

    private static void add(final Object object, Runnable holder, Set<Object> seen) {
        if (holder != null) {
            holders.put(object, holder);
        }
        if (!seen.add(object)) {
            return;
        }
        if (!containsIn(store, object)) {
            store.add(object);
        }
        for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (final Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                final Object value;
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value instanceof List) {
                    final List<?> list = (List<?>) value;
                    for (final Object item : new ArrayList<>(list)) {
                        if (item instanceof RealmObject) {
                            add(item, new Runnable() {
                                @Override
                                public void run() {
                                    removeFrom(list, item);
                                }
                            }, seen);
                        }
                    }
                }
            }
        }
    }

    private static boolean containsIn(List<?> list, Object object) {
        for (Object item : list) {
            if (item == object) {
                return true;
            }
        }
        return false;
    }

    private static void removeFrom(List<?> list, Object object) {
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == object) {
                it.remove();
                return;
            }
        }
    }
}
