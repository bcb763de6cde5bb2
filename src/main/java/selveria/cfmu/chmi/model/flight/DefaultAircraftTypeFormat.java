package selveria.cfmu.chmi.model.flight;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;

/**
 * Shows a default aircraft type choice (the type used when the plan's aircraft type is unknown)
 * with what it stands for.
 */
public class DefaultAircraftTypeFormat extends Format {

    private static final long serialVersionUID = 1L;

    public static final DefaultAircraftTypeFormat DefaultAircraftTypeFormat = new DefaultAircraftTypeFormat();

    private DefaultAircraftTypeFormat() {
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj instanceof DefaultAircraftTypeChoice) {
            toAppendTo.append(label((DefaultAircraftTypeChoice) obj));
        } else if (obj != null) {
            toAppendTo.append(obj);
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        for (DefaultAircraftTypeChoice choice : DefaultAircraftTypeChoice.values()) {
            String label = label(choice);
            if (source.startsWith(label, pos.getIndex())) {
                pos.setIndex(pos.getIndex() + label.length());
                return choice;
            }
        }
        pos.setErrorIndex(pos.getIndex());
        return null;
    }

    private static String label(DefaultAircraftTypeChoice choice) {
        switch (choice) {
        case NOTDEFINED:
            return "Not Defined";
        case NONE:
            return "None";
        case SEEE:
            return "SEEE - Single Engine";
        case MEEE:
            return "MEEE - Multi Engine";
        case TPPP:
            return "TPPP - Turbo Prop";
        case TJJJD:
            return "TJJJD - Turbo Jet";
        default:
            return choice.name();
        }
    }
}
