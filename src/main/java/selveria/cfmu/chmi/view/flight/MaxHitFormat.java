package selveria.cfmu.chmi.view.flight;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A Format subclass to accept both {@link #MAX_VAL} and an integer.
 * The {@link #format(Object, StringBuffer, FieldPosition)} will return the literal
 * "Max" for {@link #MAX_VAL}. Parsing strips the leading and trailing whitespace,
 * interprets "Max" as {@link #MAX_VAL} and anything else as an <tt>Integer</tt>,
 * and will return null if it can not parse the string into an integer */

public class MaxHitFormat extends Format
{
   private static final long serialVersionUID = -828283951247672699L;
   /**
    * The string representing {@value #MAX_VAL} */    public static final String MAX_STR = "Max";

   /**
	* The value that represents the max value
    */

   public static final int MAX_VAL   = -1;

   /* (non-Javadoc)
    * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
    */
   @Override
   public StringBuffer format( final Object obj,
                               final StringBuffer toAppendTo,
                               final FieldPosition pos )
   {
      if( obj != null )
      {
         // obj must be an Integer, and any other type throws ClassCastException. A null obj
         // appends nothing.
         int val = ((Integer) obj).intValue();

         // Only -1 is shown as "Max", so -1 can never be displayed as a number. For example, 25
         // gives "25" and -1 gives "Max".
         if( val == MAX_VAL )
         {
            toAppendTo.append( MAX_STR );
         }
         else
         {
            toAppendTo.append( Integer.toString( val ) );
         }
      }

      return toAppendTo;
   }


   /* (non-Javadoc)
    * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
    */
   @Override
   public Object parseObject( final String source,
                              final ParsePosition pos )
   {
      String txt = source.substring( pos.getIndex() ).trim();

      try
      {
         // The match is case-sensitive, so "max" goes to parseInt and fails. The text "-1" also
         // parses to MAX_VAL.
         int val = txt.equals( MAX_STR )
                   ? MAX_VAL
                   : Integer.parseInt( txt );

         // Assume the value goes to the end of the text.
         pos.setIndex( source.length() );

         return new Integer( val );
      }
      catch( NumberFormatException e )
      {
         // Format.parseObject(String) turns an index of 0 into a ParseException. Callers using
         // that overload get an exception rather than null.
         pos.setIndex( 0 );
         return null;
      }
   }
}
