/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.collection.query;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * A query over a source of items, mapped lazily each time it is iterated.
 */
public class CQuery<T> {

    private final List<T> items;

    private CQuery(List<T> items) {
        this.items = items;
    }

    public static CQuery<Object> from() {
        return new CQuery<>(List.of());
    }

    public <U> CQuery<U> array(U[] array) {
        return new CQuery<>(Arrays.asList(array));
    }

    public <R> Iterable<R> map(Function<T, R> function) {
        return () -> items.stream().map(function).iterator();
    }
}
