package com.torneno.common.monitoring;

import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Collects product metrics: per name, the count, sum, minimum and maximum of the values recorded.
 */
public final class ProductMetricsAggregatedDataCollector {
  private static final Logger LOG = Logger.getLogger(ProductMetricsAggregatedDataCollector.class);
  private static final Map<String, LongSummaryStatistics> DATA = new ConcurrentHashMap<String, LongSummaryStatistics>();

  private ProductMetricsAggregatedDataCollector() {
  }

  public static void recordData(String name, long value) {
    LongSummaryStatistics statistics = DATA.computeIfAbsent(name, k -> new LongSummaryStatistics());
    synchronized (statistics) {
      statistics.accept(value);
    }
    LOG.debug("Recorded " + name + " = " + value);
  }

  /** What was recorded under the name so far. */
  public static LongSummaryStatistics getData(String name) {
    return DATA.getOrDefault(name, new LongSummaryStatistics());
  }
}
