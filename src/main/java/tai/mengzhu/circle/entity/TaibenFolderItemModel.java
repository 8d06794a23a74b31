/*
 * Each row places one TaibenModel in one TaibenFolderModel by id only, so a TaibenModel in several
 * folders needs several rows; the class itself enforces no uniqueness.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal entity linking a TaibenModel (taibenId) to a TaibenFolderModel (folderId).
 */
public final class TaibenFolderItemModel extends LitePalSupport {
    private long id;
    private long folderId;
    private long taibenId;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getFolderId() {
        return folderId;
    }

    public final void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public final long getTaibenId() {
        return taibenId;
    }

    public final void setTaibenId(long taibenId) {
        this.taibenId = taibenId;
    }
}
