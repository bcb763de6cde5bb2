/*
 * Wraps a directory path as a preference value that is equal by path; equals and hashCode go
 * through String.valueOf, so two instances with null paths count as equal and hash alike.
 */
package selveria.cfmu.chmi.preference.model;

/**
 * A preference value naming a directory.
 */
public class Directory {

    private final String path;

    public Directory(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Directory) && String.valueOf(path).equals(String.valueOf(((Directory) obj).path));
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
