package selveria.cfmu.chmi.task.flight.rpl;

import java.util.Comparator;

import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;

/**
 * Orders submission keys so that related submissions come together: a submission referred from
 * another has the other's id followed by '.' and a number ("12.1" from "12"), and keys compare by
 * that first part, as a number when it is one. Related keys compare equal; a null key comes first.
 */
public class SubmissionRelatedKeyComparator implements Comparator<SubmissionKey> {

    public int compare(SubmissionKey key1, SubmissionKey key2) {
        String base1 = base(key1);
        String base2 = base(key2);
        if (base1 == null || base2 == null) {
            return base1 == null ? (base2 == null ? 0 : -1) : 1;
        }
        if (base1.matches("\\d+") && base2.matches("\\d+")) {
            return Long.valueOf(base1).compareTo(Long.valueOf(base2));
        }
        return base1.compareTo(base2);
    }

    private static String base(SubmissionKey key) {
        if (key == null || key.getSubmId() == null) {
            return null;
        }
        int dot = key.getSubmId().indexOf('.');
        return dot < 0 ? key.getSubmId() : key.getSubmId().substring(0, dot);
    }
}
