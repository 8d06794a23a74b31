/*
 * Carries a paged list of projects together with a code, a message, a page count and a total
 * count. The constructor sets code to -1, msg to empty and data to an empty list; pageCount and
 * count keep the int default of 0.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;
import java.util.List;

public final class ProjectResp {
    private int code;
    private String msg;
    /**
     * pageCount and count are stored exactly as given, and nothing here checks that data.size()
     * agrees with either of them.
     */
    private int pageCount;
    private int count;
    private List<ProjectBean> data;

    public ProjectResp() {
        code = -1;
        msg = "";
        data = (new ArrayList());
    }

    public final int getCode() {
        return code;
    }

    public final int getCount() {
        return count;
    }

    public final List<ProjectBean> getData() {
        return data;
    }

    public final String getMsg() {
        return msg;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setData(List<ProjectBean> data) {
        this.data = data;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
