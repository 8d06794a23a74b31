/*
 * Stores one dated work entry per row, tied to a project by projectId and to a calendar day by
 * workYear, workMonth and workDay. Money and time amounts are strings and must be parsed before
 * they are summed. The overtime amount is only meaningful together with overtimeType, which says
 * whether it counts hours or days.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One day's record for a project (LitePal table ProjectDayDataLocalModel). workMonth is 1-based;
 * workType: 0 结算, 1 点工, 2 包工, 3 短工. overtimeHourSum holds hours or days, as overtimeType
 * says: 0 none, 1 hours, 2 work days.
 */
public class ProjectDayDataLocalModel extends LitePalSupport {
    private long id;
    private int projectId;
    private int workYear;
    /**
     * The month is 1-based, with January as 1, so a value read from Calendar.MONTH needs +1 before
     * it is stored here.
     */
    private int workMonth;
    private int workDay;
    private int workType;
    /**
     * The day's wage total as text; parse it before adding days together.
     */
    private String workWagesSum;
    private String workCount;
    private String hourSum;
    /**
     * With overtimeType 1, "3" means three hours; with 2, "0.5" means half a work day; with 0 the
     * value carries no meaning.
     */
    private String overtimeHourSum;
    private int overtimeType;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final int getProjectId() {
        return projectId;
    }

    public final void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public final int getWorkYear() {
        return workYear;
    }

    public final void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public final int getWorkMonth() {
        return workMonth;
    }

    public final void setWorkMonth(int workMonth) {
        this.workMonth = workMonth;
    }

    public final int getWorkDay() {
        return workDay;
    }

    public final void setWorkDay(int workDay) {
        this.workDay = workDay;
    }

    public final int getWorkType() {
        return workType;
    }

    public final void setWorkType(int workType) {
        this.workType = workType;
    }

    public final String getWorkWagesSum() {
        return workWagesSum;
    }

    public final void setWorkWagesSum(String workWagesSum) {
        this.workWagesSum = workWagesSum;
    }

    public final String getWorkCount() {
        return workCount;
    }

    public final void setWorkCount(String workCount) {
        this.workCount = workCount;
    }

    public final String getHourSum() {
        return hourSum;
    }

    public final void setHourSum(String hourSum) {
        this.hourSum = hourSum;
    }

    public final String getOvertimeHourSum() {
        return overtimeHourSum;
    }

    public final void setOvertimeHourSum(String overtimeHourSum) {
        this.overtimeHourSum = overtimeHourSum;
    }

    public final int getOvertimeType() {
        return overtimeType;
    }

    public final void setOvertimeType(int overtimeType) {
        this.overtimeType = overtimeType;
    }
}
