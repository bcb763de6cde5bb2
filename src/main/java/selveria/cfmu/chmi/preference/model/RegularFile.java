/*
 * Holds a regular file's path as a preference value, compared by path alone; because
 * String.valueOf is applied to both sides, null paths match each other and share one hash code.
 */
package selveria.cfmu.chmi.preference.model;

/**
 * A preference value naming a regular file.
 */
public class RegularFile {

    private final String path;

    public RegularFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof RegularFile) && String.valueOf(path).equals(String.valueOf(((RegularFile) obj).path));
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
