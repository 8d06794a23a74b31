/*
 * Wraps a message, a numeric code and one SwitchSetData. Unlike the project response types here,
 * code starts at 0 rather than -1, and data starts as a default SwitchSetData, so it is not null
 * unless setData is passed null.
 */
package tai.mengzhu.circle.entity;

public final class SwitchSetModel {
    private String msg;
    private int code;
    private SwitchSetData data;

    public SwitchSetModel() {
        msg = "";
        data = new SwitchSetData();
    }

    public final int getCode() {
        return code;
    }

    public final SwitchSetData getData() {
        return data;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(SwitchSetData data) {
        this.data = data;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }
}
