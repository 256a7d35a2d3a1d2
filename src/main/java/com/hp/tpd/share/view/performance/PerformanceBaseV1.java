/*
 * Collects average and peak samples into numbered grids and serves them, with display metadata, as
 * the PerformanceV1 view. Callers add samples with addData, which creates grids on demand; getData
 * then sorts each grid from highest to lowest, cuts it to maxEntries and returns new lists. The
 * inner MetaData reads its grid count from the enclosing instance, so it follows grids added
 * later. Equality here is built on compareTo, and samples are compared only through a sum of
 * per-grid hash codes.
 */
package com.hp.tpd.share.view.performance;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PerformanceBaseV1 extends BaseGetWrapper implements PerformanceV1 {
    protected PerformanceV1.MetaData metaData;
    /**
     * One inner list per grid index; getData sorts and trims these lists in place, so entries it
     * drops are gone for later calls and for hashing.
     */
    protected ArrayList<ArrayList<Data>> dataList=new ArrayList<ArrayList<Data>>();
    /**
     * Per-grid cap applied in getData; a value of 0 empties every grid there.
     */
    private final int maxEntries;

    public PerformanceBaseV1(int decimalPlaces, TimeRange timeRange, int maxEntries) {
        this.metaData=new MetaData(decimalPlaces, timeRange);
        this.maxEntries=maxEntries;
    }

    @Override
    public PerformanceV1.MetaData getMetaData() {
        return metaData;
    }

    public void addData(int grid, String systemName, String systemWWN, String entityName, float average, float peak) {
        // Pads with empty grids up to the requested index; grid 2 on an empty list adds three
        // lists, leaving grids 0 and 1 empty.
        while(dataList.size()<grid+1){
            dataList.add(new ArrayList<Data>());
        }
        dataList.get(grid).add(new Data(systemName, systemWWN, entityName, average, peak));
    }

    @Override
    public List<List<PerformanceV1.Data>> getData() {
        List<List<PerformanceV1.Data>> gridLists= new ArrayList<List<PerformanceV1.Data>>();
        for (ArrayList<Data> gridList : dataList) {
            // Reverse of Data's natural order puts the highest average first; with averages 5.0,
            // 9.5 and 7.2 and maxEntries 2, the grid keeps 9.5 then 7.2 and 5.0 is cleared.
            Collections.sort(gridList, Collections.reverseOrder());
            if (gridList.size()>maxEntries){
                gridList.subList(maxEntries, gridList.size()).clear();
            }
            List<PerformanceV1.Data> list=new ArrayList<PerformanceV1.Data>();
            // Copying into a list typed by the interface lets the nested list match the declared
            // return type.
            list.addAll(gridList);
            gridLists.add(list);
        }
        // Null rather than an empty list when no grid exists; padded empty grids still appear as
        // empty inner lists.
        return gridLists.isEmpty()?null:gridLists;
    }

    @Override
    public int hashCode() {
        // Grid order leaves the summed hash unchanged, but element order within a grid does not,
        // so the value can shift once getData has sorted the grids.
        return new HashCodeBuilder().append(metaData).append(getDataListHash()).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return compareTo(o) == 0;
    }

    @Override
    public int compareTo(Object o) {
        if (this == o) return 0;
        // Null and other types get -1, so equals returns false for them.
        if (!(o instanceof PerformanceBaseV1)) return -1;
        PerformanceBaseV1 other = (PerformanceBaseV1) o;

        return (new CompareToBuilder())
                .append(metaData, other.metaData)
                .append(getDataListHash(), other.getDataListHash())
                .toComparison();
    }

    private int getDataListHash(){
        int hash = 0;
        for (ArrayList<Data> data : dataList) {
            hash += data.hashCode();
        }
        return hash;
    }

    /**
     * Non-static, so getGridCount sees the enclosing instance's current dataList.
     */
    public class MetaData implements PerformanceV1.MetaData {
        public final int decimalPlaces;
        public final TimeRange timeRange;

        public MetaData(int decimalPlaces, TimeRange timeRange) {
            this.decimalPlaces = decimalPlaces;
            this.timeRange = timeRange;
        }

        public int getDecimalPlaces() {
            return decimalPlaces;
        }

        public TimeRange getTimeRange() {
            return timeRange;
        }

        public int getGridCount() {
            // Includes padded empty grids; a single addData at grid 3 gives 4.
            return dataList.size();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(decimalPlaces).append(timeRange).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return compareTo(o) == 0;
        }

        @Override
        public int compareTo(Object o) {
            if (this == o) return 0;
            if (!(o instanceof MetaData)) return -1;
            MetaData other = (MetaData) o;

            // Grid count is left out of hashing and comparison, so metadata match on decimal
            // places and time range alone.
            return (new CompareToBuilder())
                    .append(decimalPlaces, other.decimalPlaces)
                    .append(timeRange, other.timeRange)
                    .toComparison();
        }
    }

    public class Data extends BaseHypermediaWrapper implements PerformanceV1.Data {
        private final String entityName;
        private final String systemName;
        private final String systemWWN;
        private final float average;
        private final float peak;

        public Data(String systemName, String systemWWN, String entityName, float average, float peak) {
            this.entityName = entityName;
            this.systemName = systemName;
            this.systemWWN = systemWWN;
            this.average = average;
            this.peak = peak;
        }

        public String getEntityName() {
            return entityName;
        }

        public String getSystemName() {
            return systemName;
        }

        public String getSystemWWN() {
            return systemWWN;
        }

        public float getAverage() {
            return average;
        }

        public float getPeak() {
            return peak;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(average).append(peak).append(systemName).append(systemWWN).append(entityName).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return compareTo(o) == 0;
        }

        @Override
        public int compareTo(Object o) {
            if (this == o) return 0;
            if (!(o instanceof Data)) return -1;
            Data other = (Data) o;

            // Average leads, so getData ranks by average, then peak, then the three strings;
            // floats are compared as Float.compare does, placing NaN above every number.
            return (new CompareToBuilder())
                    .append(average, other.average)
                    .append(peak, other.peak)
                    .append(systemName, other.systemName)
                    .append(systemWWN, other.systemWWN)
                    .append(entityName, other.entityName)
                    .toComparison();
        }
    }
}
