package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.cua.domain.flight.rpl.Range;

import java.util.Comparator;

/**
 * Utility class to compare two ranges on the start and end columns
 */
public class RangeComparator implements Comparator<Range> {

    public int compare(Range o1, Range o2) {
        int comp = o1.getStart() - o2.getStart();
        if (comp != 0)
            return comp;
        comp = o1.getEnd() - o2.getEnd();
        return comp;
    }

}
