/*
 * Describes one project and its wage rules as a LitePal row that can also be serialized into an
 * Intent and shown in a multi-type list. Rates and hours are kept as strings exactly as typed, so
 * any arithmetic must parse them first. The finish and default flags each have two getters that
 * return the same int. getItemType turns the default flag into the choice of row layout.
 */
package tai.mengzhu.circle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A project (LitePal table ProjectBean): name, contact, address, the 点工 day rate and hours with
 * its overtime rule (overtimeType 1: overtimeHourPrice per overtime hour; 2: overtimeHoursg
 * overtime hours make one day), the 包工 rate, and the isFinish / isDefault flags (1 = yes). It
 * travels through Intents, and list rows use item type 1 for the default project, 0 otherwise.
 */
public class ProjectBean extends LitePalSupport implements Serializable, MultiItemEntity {
    /**
     * The project key is an int; ProjectDayDataLocalModel.projectId has the same type, so a day
     * record can name its project by this value.
     */
    private int id;
    private String projectName;
    private String projectAddress;
    private String projectCharge;
    private String phone;
    private String createTime;
    /**
     * Price of one 点工 day as text; for example, with priceg "300" and hoursg "8", one hour is
     * worth 300 / 8 = 37.5.
     */
    private String priceg;
    private String hoursg;
    /**
     * 1 charges overtime per hour at overtimeHourPrice, and 2 counts overtimeHoursg overtime hours
     * as one day; 0, the default of an unset int, matches neither rule.
     */
    private int overtimeType;
    /**
     * Overtime hours per day under rule 2; with "4", six overtime hours count as 6 / 4 = 1.5 days.
     */
    private String overtimeHoursg;
    private String overtimeHourPrice;
    /**
     * The 包工 rates mirror the 点工 ones but have no overtime rule; overtime is priced only by the
     * hour, through jobOvertimeHourPrice.
     */
    private String jobPriceg;
    private String jobHoursg;
    private String jobOvertimeHourPrice;
    /**
     * Kept as an int rather than a boolean, so compare it with 1 instead of testing it for truth.
     */
    private int isFinish;
    private int isDefault;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getProjectName() {
        return projectName;
    }

    public final void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public final String getProjectAddress() {
        return projectAddress;
    }

    public final void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public final String getProjectCharge() {
        return projectCharge;
    }

    public final void setProjectCharge(String projectCharge) {
        this.projectCharge = projectCharge;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getPriceg() {
        return priceg;
    }

    public final void setPriceg(String priceg) {
        this.priceg = priceg;
    }

    public final String getHoursg() {
        return hoursg;
    }

    public final void setHoursg(String hoursg) {
        this.hoursg = hoursg;
    }

    public final int getOvertimeType() {
        return overtimeType;
    }

    public final void setOvertimeType(int overtimeType) {
        this.overtimeType = overtimeType;
    }

    public final String getOvertimeHoursg() {
        return overtimeHoursg;
    }

    public final void setOvertimeHoursg(String overtimeHoursg) {
        this.overtimeHoursg = overtimeHoursg;
    }

    public final String getOvertimeHourPrice() {
        return overtimeHourPrice;
    }

    public final void setOvertimeHourPrice(String overtimeHourPrice) {
        this.overtimeHourPrice = overtimeHourPrice;
    }

    public final String getJobPriceg() {
        return jobPriceg;
    }

    public final void setJobPriceg(String jobPriceg) {
        this.jobPriceg = jobPriceg;
    }

    public final String getJobHoursg() {
        return jobHoursg;
    }

    public final void setJobHoursg(String jobHoursg) {
        this.jobHoursg = jobHoursg;
    }

    public final String getJobOvertimeHourPrice() {
        return jobOvertimeHourPrice;
    }

    public final void setJobOvertimeHourPrice(String jobOvertimeHourPrice) {
        this.jobOvertimeHourPrice = jobOvertimeHourPrice;
    }

    public final int getFinish() {
        return isFinish;
    }

    public final void setFinish(int finish) {
        this.isFinish = finish;
    }

    /** The same flag as getFinish, under the column's name. */
    public final int isFinish() {
        return getFinish();
    }

    public final int getDefault() {
        return isDefault;
    }

    public final void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /** The same flag as getDefault, under the column's name. */
    public final int isDefault() {
        return getDefault();
    }

    @Override
    public int getItemType() {
        // Only an isDefault of exactly 1 gives item type 1; 0, 2 or any other value gives 0.
        return isDefault == 1 ? 1 : 0;
    }
}
