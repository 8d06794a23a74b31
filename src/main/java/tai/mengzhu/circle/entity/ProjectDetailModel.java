/*
 * Pairs a date string with the list of JgBean entries for that date. Both fields start non-null,
 * as an empty string and an empty list, until a setter replaces them with the reference it is
 * given.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;
import java.util.List;

public final class ProjectDetailModel {
    private String dateStr;
    private List<JgBean> workData;

    public ProjectDetailModel() {
        dateStr = "";
        workData = (new ArrayList());
    }

    public final String getDateStr() {
        return dateStr;
    }

    public final List<JgBean> getWorkData() {
        return workData;
    }

    public final void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public final void setWorkData(List<JgBean> workData) {
        this.workData = workData;
    }
}
