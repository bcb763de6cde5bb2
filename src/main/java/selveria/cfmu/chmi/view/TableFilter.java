package selveria.cfmu.chmi.view;

/**
 * Decides whether a row is shown, from the value of the column that carries the filter.
 *
 * @param <T> the column value type
 */
public interface TableFilter<T> {

    /**
     * @return true to keep the row whose column holds this value
     */
    boolean accept(T object);
}
