/*
 * Wraps a response made of a message, a numeric code and the list of total rows. It starts with
 * code -1, an empty msg and an empty list, and each setter stores the reference it receives
 * unchanged.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;
import java.util.List;

public final class ProjectTotalResp {
    private String msg;
    private int code;
    private List<ProjectTotalModel> object;

    public ProjectTotalResp() {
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

    public final List<ProjectTotalModel> getObject() {
        return object;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setObject(List<ProjectTotalModel> object) {
        this.object = object;
    }
}
