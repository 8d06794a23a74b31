package tai.mengzhu.circle.entity;

/**
 * An attachment tile: type 1 is the "add" tile showing resId, type 2 a picked file at imgUrl
 * (a local path, or the URL once uploaded) with mediaType 0 image, 1 video.
 */
public final class MediaTypeModel {
    private int type;
    private int resId;
    private String imgUrl;
    private int mediaType;

    public MediaTypeModel(int type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    public MediaTypeModel(int type, String imgUrl, int mediaType) {
        this.type = type;
        this.imgUrl = imgUrl;
        this.mediaType = mediaType;
    }

    public final int getType() {
        return type;
    }

    public final int getResId() {
        return resId;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final int getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return "MediaTypeModel(type=" + type + ", resId=" + resId + ", imgUrl=" + imgUrl + ", mediaType=" + mediaType + ")";
    }
}
