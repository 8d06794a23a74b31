/*
 * Pairs a show type with an optional TaibenModel; the three constants give the show type values 0,
 * 1 and 2. The no-argument constructor yields type 0, which equals typeNone, with null data, so
 * callers of getData see null in that case.
 */
package tai.mengzhu.circle.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SuspendData {
    public static final int typeNone = 0;
    public static final int typeBig = 1;
    public static final int typeMin = 2;
    public static final SuspendData.Companion Companion = new SuspendData.Companion((DefaultConstructorMarker) null);
    private int showType;
    private TaibenModel data;

    public SuspendData(int showType, TaibenModel data) {
        this.showType = showType;
        this.data = data;
    }

    public final TaibenModel getData() {
        return this.data;
    }

    public final int getShowType() {
        return this.showType;
    }

    public final void setData(TaibenModel data) {
        this.data = data;
    }

    public final void setShowType(int showType) {
        this.showType = showType;
    }

    public SuspendData() {
        this(0, (TaibenModel) null);
    }

    /**
     * Companion has no members of its own; its public constructor ignores the marker argument and
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
