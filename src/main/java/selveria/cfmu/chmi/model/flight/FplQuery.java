/*
 * Holds a query's mode and criteria, and copies and compares the criteria through Java
 * serialization. copy passes them through a byte array to get a separate object, and equals
 * compares their serialized bytes. hashCode uses only the mode, which stays consistent with equals
 * because equal queries always share a mode.
 */
package selveria.cfmu.chmi.model.flight;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import selveria.cfmu.cua.domain.flight.ifps.FplQueryCriteria;

/**
 * A flight-plan list query: its mode and the criteria sent to the server. Two queries are equal
 * when they have the same mode and criteria of the same content.
 */
public class FplQuery {

    private FplQueryMode mode;
    private FplQueryCriteria criteria;

    public FplQuery(FplQueryMode mode, FplQueryCriteria criteria) {
        this.mode = mode;
        this.criteria = criteria;
    }

    public FplQueryMode getMode() {
        return mode;
    }

    public void setMode(FplQueryMode mode) {
        this.mode = mode;
    }

    public FplQueryCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(FplQueryCriteria criteria) {
        this.criteria = criteria;
    }

    /**
     * @return a query of the same mode with its own copy of the criteria
     */
    public FplQuery copy() {
        if (criteria == null) {
            return new FplQuery(mode, null);
        }
        // Reading back the bytes written by bytes gives a new criteria object, so changing the
        // copy leaves this query's criteria as they were; criteria that cannot be serialized make
        // this throw IllegalStateException.
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes(criteria)));
            return new FplQuery(mode, (FplQueryCriteria) in.readObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FplQuery)) {
            return false;
        }
        FplQuery other = (FplQuery) obj;
        if (mode != other.mode) {
            return false;
        }
        // When either criteria is null, the queries are equal only if both are null.
        if (criteria == null || other.criteria == null) {
            return criteria == other.criteria;
        }
        // Equality here means the two criteria serialize to identical byte sequences.
        return Arrays.equals(bytes(criteria), bytes(other.criteria));
    }

    @Override
    public int hashCode() {
        return mode == null ? 0 : mode.hashCode();
    }

    private static byte[] bytes(FplQueryCriteria criteria) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(criteria);
            // Closing flushes the object stream's buffer into the byte array before the bytes are
            // taken.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
