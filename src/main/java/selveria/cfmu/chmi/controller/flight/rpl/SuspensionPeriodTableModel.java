/*
 * Edits the periods of a suspension measure in a four-column table: start date, start time, end
 * date and end time. Each pair shows the same DateTime through a date format or a time format. An
 * edit merges only the edited part into the existing timestamp, in UTC, through applyDate or
 * applyTime, and changes the period in place. Periods already in the past cannot be edited.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;

import java.text.ParseException;
import java.util.Calendar;

import javax.swing.JTable;

public class SuspensionPeriodTableModel extends ChmiSortableTableModel<SuspensionPeriod> {

  private static final long serialVersionUID = -7319279052904873985L;
  
  private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd");
  
  private static final DateTimeFormat timeFormat = new DateTimeFormat("HHmm");
  
  public SuspensionPeriodTableModel(JTable table) {
    super(getConfigurators(), table);
  }

  /**
   * A ParseException from building the formatters is rethrown unchecked, so the model's
   * constructor fails instead of returning a model with no columns.
   */
  private static TableColumnConfigurator<?>[] getConfigurators() {
    try {
      return new TableColumnConfigurator[] {
          new TableColumnConfigurator<DateTime>("startDate", DateTime.class, new DateTimeComparator(), new FormatCellRenderer<DateTime>(dateFormat), new CfmuDefaultEditor(new ChmiFormattedTextField(new DateTimeFormatter(dateFormat))), null),
          new TableColumnConfigurator<DateTime>("startTime", DateTime.class, new DateTimeComparator(), new FormatCellRenderer<DateTime>(timeFormat), new CfmuDefaultEditor(new ChmiFormattedTextField(new DateTimeFormatter(timeFormat))), null),
          new TableColumnConfigurator<DateTime>("endDate", DateTime.class, new DateTimeComparator(), new FormatCellRenderer<DateTime>(dateFormat), new CfmuDefaultEditor(new ChmiFormattedTextField(new DateTimeFormatter(dateFormat))), null),
          new TableColumnConfigurator<DateTime>("endTime", DateTime.class, new DateTimeComparator(), new FormatCellRenderer<DateTime>(timeFormat), new CfmuDefaultEditor(new ChmiFormattedTextField(new DateTimeFormatter(timeFormat))), null),
      };
    }
    catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  protected <F> F getValueAt(SuspensionPeriod rowObject, int column, Class<F> columnClass) {
    switch (column) {
      // Columns 0 and 1 return the same start instant, and columns 2 and 3 the same end instant;
      // only their renderers differ.
      case 0: return (F)rowObject.getPeriod().getStart();
      case 1: return (F)rowObject.getPeriod().getStart();
      case 2: return (F)rowObject.getPeriod().getEnd();
      case 3: return (F)rowObject.getPeriod().getEnd();
      default: throw new IndexOutOfBoundsException(Integer.toString(column));
    }
  }

  @Override
  protected <F> void setValueAt(SuspensionPeriod rowObject, F aValue, int column) {
    switch (column) {
      // The edited cell holds only a date or a time, so it is merged into the current start or end
      // rather than replacing it. Editing the date keeps the existing hour and minute.
      case 0: rowObject.getPeriod().setStart(applyDate((DateTime)aValue, rowObject.getPeriod().getStart())); break;
      case 1: rowObject.getPeriod().setStart(applyTime((DateTime)aValue, rowObject.getPeriod().getStart())); break;
      case 2: rowObject.getPeriod().setEnd(applyDate((DateTime)aValue, rowObject.getPeriod().getEnd())); break;
      case 3: rowObject.getPeriod().setEnd(applyTime((DateTime)aValue, rowObject.getPeriod().getEnd())); break;
      default: throw new IndexOutOfBoundsException(Integer.toString(column));
    }
  }
  
  /**
   * Both calendars are shared by all instances and calls; each apply method resets them from the
   * two timestamps before reading them.
   */
  private static final Calendar sourceCal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);

  private static final Calendar destCal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
  
  /**
   * Keeps the destination's day, takes the hour and minute from the source, and zeroes seconds and
   * milliseconds. Example: destination 240315 0830 with source time 1745 gives 240315 1745.
   */
  private static DateTime applyTime(DateTime source, DateTime destination) {
    destCal.setTimeInMillis(destination.getTime());
    sourceCal.setTimeInMillis(source.getTime());
    
    destCal.set(Calendar.HOUR_OF_DAY, sourceCal.get(Calendar.HOUR_OF_DAY));
    destCal.set(Calendar.MINUTE, sourceCal.get(Calendar.MINUTE));
    destCal.set(Calendar.SECOND, 0);
    destCal.set(Calendar.MILLISECOND, 0);
    return DateHelper.createDateTime(destCal.getTimeInMillis());
  }
   
  /**
   * Takes the year, month and day from the source and keeps the destination's hour and minute.
   * Example: destination 240315 0830 with source date 240401 gives 240401 0830.
   */
  private static DateTime applyDate(DateTime source, DateTime destination) {
    destCal.setTimeInMillis(destination.getTime());
    sourceCal.setTimeInMillis(source.getTime());
    destCal.set(Calendar.YEAR, sourceCal.get(Calendar.YEAR));
    // allow a 2 digits year
    if (destCal.get(Calendar.YEAR) < 2000) {
      destCal.set(Calendar.YEAR, destCal.get(Calendar.YEAR) + 2000);
    }
    destCal.set(Calendar.MONTH, sourceCal.get(Calendar.MONTH));
    destCal.set(Calendar.DAY_OF_MONTH, sourceCal.get(Calendar.DAY_OF_MONTH));
    destCal.set(Calendar.SECOND, 0);
    destCal.set(Calendar.MILLISECOND, 0);
    return DateHelper.createDateTime(destCal.getTimeInMillis());
  }
  
  /**
   * row is a visible index, resolved through the current sorting. Cells of a period reported as in
   * the past are read-only.
   */
  protected boolean canEditCell(int row, int column) {
    final SuspensionPeriod period = getObjectAtVisibleRow(row);
    return !period.getIsInThePast();
  }
}
