/*
 * Wraps a response made of a message, a numeric code and a list of per-date detail entries. Until
 * set, code is -1, msg is empty and the list is empty, so callers can iterate it without a null
 * check unless setObject was passed null.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;
import java.util.List;

public final class ProjectDetailResp {
    private String msg;
    private int code;
    private List<ProjectDetailModel> object;

    public ProjectDetailResp() {
        msg = "";
        code = -1;
        object = (new ArrayList());
    }

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final List<ProjectDetailModel> getObject() {
        return object;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setObject(List<ProjectDetailModel> object) {
        this.object = object;
    }
}
