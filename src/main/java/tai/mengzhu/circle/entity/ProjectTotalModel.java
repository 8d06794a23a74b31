/*
 * Holds one total row grouped by work type: an int count alongside work count, hours and wages
 * kept as strings. A new instance has workType -1, count 0 and empty strings for the three string
 * totals, so unset values never read as null.
 */
package tai.mengzhu.circle.entity;

public final class ProjectTotalModel {
    /**
     * count is a plain int, unlike the three totals below it, which are held as strings.
     */
    private int count;
    private int workType;
    private String workCount;
    private String hourSum;
    private String workWagesSum;

    public ProjectTotalModel() {
        workType = -1;
        workCount = "";
        hourSum = "";
        workWagesSum = "";
    }

    public final int getCount() {
        return count;
    }

    public final String getHourSum() {
        return hourSum;
    }

    public final String getWorkCount() {
        return workCount;
    }

    public final int getWorkType() {
        return workType;
    }

    public final String getWorkWagesSum() {
        return workWagesSum;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setHourSum(String hourSum) {
        this.hourSum = hourSum;
    }

    public final void setWorkCount(String workCount) {
        this.workCount = workCount;
    }

    public final void setWorkType(int workType) {
        this.workType = workType;
    }

    public final void setWorkWagesSum(String workWagesSum) {
        this.workWagesSum = workWagesSum;
    }
}
