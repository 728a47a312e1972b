package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Stand-in (see io.realm.Realm). Conditions join with AND, and or() joins the runs of them on its
 * two sides, as in Realm (a or b and c is a or (b and c)); a group counts as one condition. sort
 * and limit apply in the order given. Field names may follow links ("word.text").
 */
public class RealmQuery<E extends RealmObject> {
    final RealmStore store;
    private final Class<E> clazz;
    /** The condition of a group that has none yet. */
    private static final Predicate<Object> EMPTY = o -> true;
    /** An open group's alternatives before its last or(), while it has none. */
    private static final Predicate<Object> NONE = o -> false;
    /** The open groups; each holds the conditions since its last or(), and the alternatives before. */
    private final Deque<Predicate<Object>> groups = new ArrayDeque<>();
    private final Deque<Predicate<Object>> alternatives = new ArrayDeque<>();
    private final List<java.util.function.UnaryOperator<List<E>>> steps = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        beginGroup();
    }

    public RealmQuery<E> beginGroup() {
        groups.push(EMPTY);
        alternatives.push(NONE);
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(closeGroup());
    }

    /** Takes the innermost open group off as one condition. */
    private Predicate<Object> closeGroup() {
        Predicate<Object> current = groups.pop();
        Predicate<Object> before = alternatives.pop();
        return before == NONE ? current : before.or(current);
    }

    public RealmQuery<E> or() {
        alternatives.push(closeGroup());
        groups.push(EMPTY);
        return this;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Predicate<Object> current = groups.pop();
        groups.push(current == EMPTY ? condition : current.and(condition));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(o -> value == null ? get(o, field) == null : value.equals(get(o, field)));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(o -> get(o, field) instanceof Number && value != null
                && ((Number) get(o, field)).longValue() == value);
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return beginsWith(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String field, String value, Case casing) {
        return add(o -> {
            Object text = get(o, field);
            if (!(text instanceof String)) return false;
            return casing == Case.INSENSITIVE
                    ? ((String) text).toLowerCase(Locale.ROOT).startsWith(value.toLowerCase(Locale.ROOT))
                    : ((String) text).startsWith(value);
        });
    }

    /** '*' stands for any run of characters and '?' for one. */
    public RealmQuery<E> like(String field, String value) {
        StringBuilder regex = new StringBuilder();
        for (String part : value.split("(?=[*?])|(?<=[*?])")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return add(o -> get(o, field) instanceof String && pattern.matcher((String) get(o, field)).matches());
    }

    public RealmQuery<E> isNotEmpty(String field) {
        return add(o -> {
            Object value = get(o, field);
            if (value instanceof String) return !((String) value).isEmpty();
            return value instanceof Collection && !((Collection<?>) value).isEmpty();
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort order) {
        Comparator<E> comparator = Comparator.comparing(o -> (Comparable) get(o, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        Comparator<E> ordered = order == Sort.DESCENDING ? comparator.reversed() : comparator;
        steps.add(list -> {
            List<E> sorted = new ArrayList<>(list);
            sorted.sort(ordered);
            return sorted;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        steps.add(list -> list.size() > limit ? new ArrayList<>(list.subList(0, (int) limit)) : list);
        return this;
    }

    /** The largest value of a number field, null when nothing matches. */
    public Number max(String field) {
        Number max = null;
        for (E item : run()) {
            Number value = (Number) get(item, field);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) max = value;
        }
        return max;
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, run());
    }

    public RealmResults<E> findAllAsync() {
        return RealmResults.async(this);
    }

    List<E> run() {
        Predicate<Object> before = alternatives.getLast();
        Predicate<Object> condition = before == NONE ? groups.getLast() : before.or(groups.getLast());
        List<E> found = new ArrayList<>();
        synchronized (store) {
            for (E item : store.table(clazz)) {
                if (condition.test(item)) found.add(item);
            }
        }
        for (java.util.function.UnaryOperator<List<E>> step : steps) found = step.apply(found);
        return found;
    }

    /** Follows a dotted path of fields; null when a link on the way is empty. */
    static Object get(Object object, String path) {
        Object value = object;
        for (String name : path.split("\\.")) {
            if (value == null) return null;
            Field field = RealmStore.field(value.getClass(), name);
            try {
                value = field.get(value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return value instanceof Date ? ((Date) value).getTime() : value;
    }
}
