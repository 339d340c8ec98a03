/*
 * Serializable statistic that starts enabled with a fresh StatsRecord and answers both numeric
 * readings from that record.
 */
package unnamed;

import java.io.Serializable;

public class ExtendedStatistics extends StatisticBase implements Serializable {

    public boolean enabled;
    public StatsRecord stats;

    public ExtendedStatistics() {
        enabled = true;
        stats = new StatsRecord();
    }

    @Override
    public double doubleValue() {
        // The double reading comes from the record's field, the long reading from its longValue
        // method.
        return stats.doubleValue;
    }

    @Override
    public long longValue() {
        return stats.longValue();
    }
}
