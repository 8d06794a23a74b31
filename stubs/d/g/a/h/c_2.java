// Stand-in for pickmedialib's picker options: what may be picked, how many, and the request code handed back.
package d.g.a.h;

import java.io.Serializable;

public class c_2 implements Serializable {
    private boolean videos;
    private int maxCount = 1;
    private int requestCode;

    /** The usual preset: images and videos, one at a time unless V() says otherwise. */
    public c_2 T() {
        videos = true;
        maxCount = 1;
        return this;
    }

    /** The most files that may be picked. */
    public c_2 V(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
        return this;
    }

    /** The code handed back with the result (one more when videos were picked). */
    public c_2 X(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean withVideos() {
        return videos;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
