package io.realm;

import java.util.ArrayList;

/** Stand-in (see io.realm.Realm): a to-many link, kept in the file as the targets' ids. */
public class RealmList<E> extends ArrayList<E> {
}
