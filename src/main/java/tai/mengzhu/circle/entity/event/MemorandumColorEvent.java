package tai.mengzhu.circle.entity.event;

/** A new colour for the selected text sticker; isCamera tells which screen it is for. */
public final class MemorandumColorEvent {
    private final int color;
    private final boolean isCamera;

    public MemorandumColorEvent(int color, boolean isCamera) {
        this.color = color;
        this.isCamera = isCamera;
    }

    public final int getColor() {
        return color;
    }

    public final boolean isCamera() {
        return isCamera;
    }
}
