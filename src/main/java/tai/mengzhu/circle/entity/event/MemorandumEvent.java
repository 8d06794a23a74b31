package tai.mengzhu.circle.entity.event;

/** A memo text to put on the picture as a text sticker; isCamera tells which screen it is for. */
public final class MemorandumEvent {
    private final String content;
    private final int color;
    private final boolean isCamera;

    public MemorandumEvent(String content, int color, boolean isCamera) {
        this.content = content;
        this.color = color;
        this.isCamera = isCamera;
    }

    public final String getContent() {
        return content;
    }

    public final int getColor() {
        return color;
    }

    public final boolean isCamera() {
        return isCamera;
    }
}
