/*
 * Serializable holder for one record, with a getter and setter for each field. Counts and amounts
 * are stored as text. ProjectDetailActivity fills it from a local row and hands it to the day
 * rows.
 */
package tai.mengzhu.circle.entity;

/**
 * One work record as a day-detail row shows it. workImg is the JSON list of its MediaTypeModel
 * attachments; overtimeWorkType is 0 none, 1 hours, 2 work days; isDelete 1 marks a removed record.
 */
public final class JgBean implements java.io.Serializable {
    /**
     * ProjectDetailActivity fills it by narrowing the local row's Long id with toInt.
     */
    private int id;
    private int projectId;
    private String projectName;
    /**
     * 0 marks a settlement and values above 0 mark work records; ProjectDetailActivity splits its
     * lists on this.
     */
    private int workType;
    /**
     * Amount as text; ProjectDetailActivity puts "0" here when the local sum is null.
     */
    private String workWages;
    /**
     * ProjectDetailActivity fills it from the local row's workCount.
     */
    private String workCountType;
    private String workHourCount;
    private String overtimeHourCount;
    private String overtimeWorkCount;
    /**
     * ProjectDetailActivity copies it from the local row's overtimeType.
     */
    private int overtimeWorkType;
    private String remark;
    private String workImg;
    private int isDelete;

    /**
     * Every String field starts as "" rather than null, so readers need no null checks unless a
     * setter is given null.
     */
    public JgBean() {
        projectName = "";
        workWages = "";
        workCountType = "";
        workHourCount = "";
        overtimeHourCount = "";
        overtimeWorkCount = "";
        remark = "";
        workImg = "";
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getProjectId() {
        return projectId;
    }

    public final void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public final String getProjectName() {
        return projectName;
    }

    public final void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public final int getWorkType() {
        return workType;
    }

    public final void setWorkType(int workType) {
        this.workType = workType;
    }

    public final String getWorkWages() {
        return workWages;
    }

    public final void setWorkWages(String workWages) {
        this.workWages = workWages;
    }

    public final String getWorkCountType() {
        return workCountType;
    }

    public final void setWorkCountType(String workCountType) {
        this.workCountType = workCountType;
    }

    public final String getWorkHourCount() {
        return workHourCount;
    }

    public final void setWorkHourCount(String workHourCount) {
        this.workHourCount = workHourCount;
    }

    public final String getOvertimeHourCount() {
        return overtimeHourCount;
    }

    public final void setOvertimeHourCount(String overtimeHourCount) {
        this.overtimeHourCount = overtimeHourCount;
    }

    public final String getOvertimeWorkCount() {
        return overtimeWorkCount;
    }

    public final void setOvertimeWorkCount(String overtimeWorkCount) {
        this.overtimeWorkCount = overtimeWorkCount;
    }

    public final int getOvertimeWorkType() {
        return overtimeWorkType;
    }

    public final void setOvertimeWorkType(int overtimeWorkType) {
        this.overtimeWorkType = overtimeWorkType;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getWorkImg() {
        return workImg;
    }

    public final void setWorkImg(String workImg) {
        this.workImg = workImg;
    }

    public final int getIsDelete() {
        return isDelete;
    }

    public final void setDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
