package statistics;

import android.content.Context;
import android.text.format.DateUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Date;
import java.util.List;

/**
 * Labels an x index with the month and day of the entry at that index, e.g. "Mar 5".
 */
public final class MonthAxisFormatter extends ValueFormatter {
    private final Context context;
    private final List<? extends Entry> entries;

    public MonthAxisFormatter(Context context, List<? extends Entry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public String getFormattedValue(float value) {
        Date date = dateAt(entries, value);
        if (date == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * The entry's data is the point's date; x is the point's position in the response.
     */
    static Date dateAt(List<? extends Entry> entries, float value) {
        int index = Math.round(value);
        for (Entry entry : entries) {
            if (Math.round(entry.getX()) == index && entry.getData() instanceof Date) {
                return (Date) entry.getData();
            }
        }
        return null;
    }
}
