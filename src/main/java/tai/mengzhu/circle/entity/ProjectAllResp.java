/*
 * Plain holder for the parsed project-list reply; each field has a getter and setter so a JSON
 * mapper can fill it, and object stays null until it is set.
 */
package tai.mengzhu.circle.entity;

import java.util.List;

/**
 * The backend's answer to getUserProjectList: code 200 on success, the projects in object.
 */
public final class ProjectAllResp {
    private int code;
    private String msg;
    /**
     * Null until setObject runs; the setter keeps the given list itself, not a copy.
     */
    private List<ProjectBean> object;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final List<ProjectBean> getObject() {
        return object;
    }

    public final void setObject(List<ProjectBean> object) {
        this.object = object;
    }
}
