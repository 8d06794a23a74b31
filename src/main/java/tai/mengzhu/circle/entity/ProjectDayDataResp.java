/*
 * Wraps a response made of a message, a numeric code and a list of day records. The constructor
 * starts code at -1, msg empty and the list empty, so an unfilled response reads as no data rather
 * than null; setObject stores whatever list reference it is given.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;
import java.util.List;

public final class ProjectDayDataResp {
    private String msg;
    private int code;
    private List<ProjectDayDataModel> object;

    public ProjectDayDataResp() {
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

    public final List<ProjectDayDataModel> getObject() {
        return object;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setObject(List<ProjectDayDataModel> object) {
        this.object = object;
    }
}
