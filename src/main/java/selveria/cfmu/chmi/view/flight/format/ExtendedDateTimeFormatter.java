/*
 * Builds a mask formatter for date-time input by turning a date pattern into a mask: each listed
 * date-field letter becomes a '#' digit slot, while the unchanged pattern stays with the date
 * format for parsing and display.
 */
package selveria.cfmu.chmi.view.flight.format;

import selveria.cfmu.chmi.format.ChmiMaskFormatter;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.ExtendedDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ExtendedDateTimeFormatter extends ChmiMaskFormatter {

    private static final long serialVersionUID = 1454172239746737840L;

    /* number symbols for SDF that have to be converted to '#' */
    private static final char[] sNumberSymbols = { 'y', 'M', 'd', 'h', 'H', 'm', 's', 'S', 'D', 'E',
            'F', 'w', 'W', 'k', 'K' };

    public ExtendedDateTimeFormatter(String mask) throws ParseException {
	this(new ExtendedDateFormat(new DateTimeFormat(mask)));
    }

    public ExtendedDateTimeFormatter(String mask, ExtendedDateFormat aSimpleDateFormat)
            throws ParseException {
	// The mask argument is ignored; the mask always comes from the pattern of the given format.
	this(aSimpleDateFormat);
    }

    public ExtendedDateTimeFormatter(ExtendedDateFormat aSimpleDateFormat) throws ParseException {
	super(adaptMask(aSimpleDateFormat.toPattern()), aSimpleDateFormat);
    }

    private static String adaptMask(String mask) {
	String new_mask = mask;
	for( int i = 0; i < sNumberSymbols.length; i++ ) {
	    // Each listed letter is replaced everywhere it occurs, e.g. "dd/MM/yyyy HH:mm" becomes
	    // "##/##/#### ##:##"; any other character passes through unchanged.
	    new_mask = new_mask.replace(sNumberSymbols[i], '#');
	}
	return new_mask;
    }
    
    /**
     * @see selveria.cfmu.chmi.format.ChmiMaskFormatter#setMask(java.lang.String)
     */
    @Override
    public void setMask(String mask) throws ParseException {
	super.setMask(adaptMask(mask));	
	// The adapted mask goes to the formatter and the raw pattern to the format, which keeps the
	// two in step; the cast assumes the format is a SimpleDateFormat.
	if( getFormat() != null ) {
	    ((SimpleDateFormat)getFormat()).applyPattern(mask);
	}
    }
}
