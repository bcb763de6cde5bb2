/*
 * Formats a Range in one direction only, as its start and end joined by " - ", so start 10 and end
 * 20 give "10 - 20"; parsing is refused.
 */
package selveria.cfmu.chmi.view.flight.format;

import selveria.cfmu.cua.domain.flight.rpl.Range;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class RangeFormat extends Format
{

    private static final long serialVersionUID = -5742243643828902083L;
    
    /**
     * 
     * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, 
                               FieldPosition pos){
        // Any argument that is not a Range fails here with a ClassCastException, and the
        // FieldPosition is left untouched.
        Range range = (Range) obj;
        toAppendTo.append(range.getStart()).append(" - ").append(range.getEnd());
        return toAppendTo;
    }
    
    /**
     * 
     * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
     */
    @Override
    public Object parseObject(String source, ParsePosition pos){
        // Thrown for every input, so any parse through this format fails.
        throw new UnsupportedOperationException("Not intended for parsing");
    }
    
    
}// end of class
