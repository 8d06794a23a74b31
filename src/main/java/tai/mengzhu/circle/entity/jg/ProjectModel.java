/*
 * Keeps a project of the older screens as a LitePal row that can also be serialized into an Intent
 * and shown in a multi-type list. The constructor sets both flags to false, so a newly built
 * project starts unfinished and unselected. getItemType reads select to choose between the two row
 * layouts.
 */
package tai.mengzhu.circle.entity.jg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A project of the older screens (LitePal table ProjectModel): priceg per day of hoursg hours,
 * haveFinish once finished, select for the project picked in SelectProject. List rows use item
 * type 2 for the selected project, 1 otherwise.
 */
public class ProjectModel extends LitePalSupport implements Serializable, MultiItemEntity {
    /**
     * The id is a boxed Long, so it is null until assigned, unlike the primitive ids of the other
     * entities.
     */
    private Long id;
    private String projectName;
    private String phone;
    private String userName;
    private String projectAddress;
    private String priceg;
    private String hoursg;
    private String createTime;
    /**
     * The setters accept null for these boxed Booleans; getItemType compares with Boolean.TRUE, so
     * a null select still gives type 1 instead of throwing.
     */
    private Boolean haveFinish;
    private Boolean select;

    public ProjectModel() {
        haveFinish = false;
        select = false;
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getProjectName() {
        return projectName;
    }

    public final void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getProjectAddress() {
        return projectAddress;
    }

    public final void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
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

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final Boolean getHaveFinish() {
        return haveFinish;
    }

    public final void setHaveFinish(Boolean haveFinish) {
        this.haveFinish = haveFinish;
    }

    public final Boolean getSelect() {
        return select;
    }

    public final void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public int getItemType() {
        // A select of true gives 2, and false or null gives 1; a new project is type 1 until
        // setSelect(true) is called.
        return Boolean.TRUE.equals(select) ? 2 : 1;
    }
}
