/*
 * Holds one memo text as a LitePal row; the inherited LitePal calls store it, and id is the row's
 * key once it is saved.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A saved memo sticker text (LitePal table MemorandumModel).
 */
public class MemorandumModel extends LitePalSupport {
    private long id;
    private String content;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
