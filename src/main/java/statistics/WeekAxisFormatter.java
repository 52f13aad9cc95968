package statistics;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Labels an x index with the weekday of the entry at that index, e.g. "Mon".
 */
public final class WeekAxisFormatter extends ValueFormatter {
    private final List<? extends Entry> entries;
    private final SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());

    public WeekAxisFormatter(List<? extends Entry> entries) {
        this.entries = entries;
    }

    @Override
    public String getFormattedValue(float value) {
        Date date = MonthAxisFormatter.dateAt(entries, value);
        return date != null ? format.format(date) : "";
    }
}
