/*
 * Presents each suspension-measure row as eight read-only columns: six key strings, the days of
 * the week, and the period. The string columns turn null into "" and sort with a plain string
 * comparator. The days and period columns render and compare through shared static formats. The
 * period column reads only the first period, which fits the single-period rows the controller
 * builds.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.PeriodFormat;
import selveria.cfmu.chmi.model.flight.DaysOfTheWeekFormat;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SuspensionMeasureTableModel extends ChmiSortableTableModel<SuspensionMeasure> {

  private static final long serialVersionUID = 8476958806979503225L;
  
  private static final DaysOfTheWeekFormat dayFormat = new DaysOfTheWeekFormat();
   
  /**
   * Shows a period's start and end in "yyMMdd HHmm", joined by "..".
   */
  private static final PeriodFormat periodFormat = new PeriodFormat("yyMMdd HHmm", "..");
  
  public SuspensionMeasureTableModel(JTable table) {
    super(getConfigurators(), table);
  }

  /**
   * The array order fixes the column indices that getValueAt uses, as well as the controller's
   * width setting on column 7 and its key sort over columns 0 to 6.
   */
  private static TableColumnConfigurator<?>[] getConfigurators() {
    return new TableColumnConfigurator[] {
        new TableColumnConfigurator<String>("Arcid", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
        new TableColumnConfigurator<String>("Adep", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
        new TableColumnConfigurator<String>("Ades", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
        new TableColumnConfigurator<String>("Eobt", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
        new TableColumnConfigurator<String>("From", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
        new TableColumnConfigurator<String>("Until", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
        new FormattedTextConfigurator<DaysOfTheWeek>("Days", DaysOfTheWeek.class, new FormattedTextComparator<DaysOfTheWeek>(dayFormat), dayFormat, new FormatCellRenderer<DaysOfTheWeek>(dayFormat), null, null),
        new FormattedTextConfigurator<Period>("Period", Period.class, new FormattedTextComparator<Period>(periodFormat), periodFormat, new FormatCellRenderer<Period>(periodFormat), null, null),
    };
  }

  @Override
  @SuppressWarnings("unchecked")
  protected <F> F getValueAt(SuspensionMeasure rowObject, int column, Class<F> columnClass) {
    switch (column) {
      // emptyIfNull keeps null out of the string comparator and renderer for columns 0 to 5; the
      // days and period values are returned unchanged.
      case 0: return (F)emptyIfNull(rowObject.getKey().getAircraftId());
      case 1: return (F)emptyIfNull(rowObject.getKey().getAdep());
      case 2: return (F)emptyIfNull(rowObject.getKey().getAdes());
      case 3: return (F)emptyIfNull(rowObject.getKey().getEobt());
      case 4: return (F)emptyIfNull(rowObject.getKey().getFrom());
      case 5: return (F)emptyIfNull(rowObject.getKey().getUntil());
      case 6: return (F)rowObject.getKey().getDow();
      // Only periods[0] is read; a row with no periods would throw here, which displayMeasures
      // avoids by never creating one.
      case 7: return (F)rowObject.getPeriods()[0].getPeriod();
      // Any index outside the eight configured columns is rejected.
      default: throw new IndexOutOfBoundsException(Integer.toString(column));
    }
  }

  private static String emptyIfNull(String str) {
    return str == null ? "" : str;
  }
  
  // the table is read-only
  @Override
  protected <F> void setValueAt(SuspensionMeasure rowObject, F aValue, int column) {
  }
}
