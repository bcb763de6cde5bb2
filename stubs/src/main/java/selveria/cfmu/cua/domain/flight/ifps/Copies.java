// Part of the stand-in for the flight-plan server interface's data types: the deep copy behind
// MessageSummary.copy and MessageDetail.copy.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

final class Copies {

    private Copies() {
    }

    /** A copy sharing no changeable part with the original. */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T deepCopy(T original) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(original);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
