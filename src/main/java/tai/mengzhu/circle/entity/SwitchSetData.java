/*
 * Holds two settings: a payReferer string, empty by default, and if_need_vip, which stays false
 * until setIf_need_vip is called.
 */
package tai.mengzhu.circle.entity;

public final class SwitchSetData {
    private String payReferer;
    private boolean if_need_vip;

    public SwitchSetData() {
        payReferer = "";
    }

    public final boolean getIf_need_vip() {
        return if_need_vip;
    }

    public final String getPayReferer() {
        return payReferer;
    }

    public final void setIf_need_vip(boolean if_need_vip) {
        this.if_need_vip = if_need_vip;
    }

    public final void setPayReferer(String payReferer) {
        this.payReferer = payReferer;
    }
}
