/*
 * Holds one day's work record for a project: the date split into year, month and day, a work type,
 * an overtime type, and work count, hours, overtime hours and wages kept as strings. It has no
 * logic beyond plain getters and setters, so any arithmetic on the string totals has to happen
 * wherever they are read.
 */
package tai.mengzhu.circle.entity;

public final class ProjectDayDataModel {
    private int workYear;
    private int workMonth;
    private int workDay;
    private int workType;
    private String workCount;
    private String hourSum;
    private String overtimeHourSum;
    private String workWagesSum;
    private int overtimeType;

    /**
     * A fresh instance has workType -1 and empty strings for the four string totals, so a field
     * that was never set reads as one of those values rather than null. The three date fields and
     * overtimeType keep the int default of 0.
     */
    public ProjectDayDataModel() {
        workType = -1;
        workCount = "";
        hourSum = "";
        overtimeHourSum = "";
        workWagesSum = "";
    }

    public final String getHourSum() {
        return hourSum;
    }

    public final String getOvertimeHourSum() {
        return overtimeHourSum;
    }

    public final String getWorkCount() {
        return workCount;
    }

    public final int getWorkDay() {
        return workDay;
    }

    public final int getWorkMonth() {
        return workMonth;
    }

    public final int getWorkType() {
        return workType;
    }

    public final String getWorkWagesSum() {
        return workWagesSum;
    }

    public final int getWorkYear() {
        return workYear;
    }

    public final void setHourSum(String hourSum) {
        this.hourSum = hourSum;
    }

    public final void setOvertimeHourSum(String overtimeHourSum) {
        this.overtimeHourSum = overtimeHourSum;
    }

    public final void setWorkCount(String workCount) {
        this.workCount = workCount;
    }

    public final void setWorkDay(int workDay) {
        this.workDay = workDay;
    }

    public final void setWorkMonth(int workMonth) {
        this.workMonth = workMonth;
    }

    public final void setWorkType(int workType) {
        this.workType = workType;
    }

    public final void setWorkWagesSum(String workWagesSum) {
        this.workWagesSum = workWagesSum;
    }

    public final void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public final int getOvertimeType() {
        return overtimeType;
    }

    public final void setOvertimeType(int overtimeType) {
        this.overtimeType = overtimeType;
    }
}
