/*
 * Wraps a response carrying a single project, a message and a numeric code. Until setObject runs,
 * the object is a new empty ProjectBean rather than null, and code is -1.
 */
package tai.mengzhu.circle.entity;

public final class SelectProjectResp {
    private String msg;
    private int code;
    private ProjectBean object;

    public SelectProjectResp() {
        msg = "";
        code = -1;
        object = new ProjectBean();
    }

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final ProjectBean getObject() {
        return object;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setObject(ProjectBean object) {
        this.object = object;
    }
}
