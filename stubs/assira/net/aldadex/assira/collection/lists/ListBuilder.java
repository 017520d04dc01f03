/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.collection.lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects strings in order into a list.
 */
public class ListBuilder {

    private final List<String> list = new ArrayList<>();

    public ListBuilder value(String value) {
        list.add(value);
        return this;
    }

    public ListBuilder values(String... values) {
        Collections.addAll(list, values);
        return this;
    }

    public ListBuilder values(Iterable<String> values) {
        values.forEach(list::add);
        return this;
    }

    public List<String> list() {
        return list;
    }
}
