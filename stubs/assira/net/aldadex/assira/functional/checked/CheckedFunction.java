/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.functional.checked;

/**
 * A function whose apply may throw the checked exception E.
 */
@FunctionalInterface
public interface CheckedFunction<T, R, E extends Exception> {

    R apply(T value) throws E;

    /**
     * Calls apply and rethrows its exception as it is, without declaring it.
     */
    default R $apply(T value) {
        try {
            return apply(value);
        } catch (Exception ex) {
            throw CheckedFunction.<RuntimeException>rethrow(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Exception> X rethrow(Exception ex) throws X {
        throw (X) ex;
    }
}
