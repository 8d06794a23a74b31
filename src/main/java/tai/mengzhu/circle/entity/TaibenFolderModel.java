/*
 * A LitePal-stored folder holding only an id and a title; the title starts empty and the id stays
 * 0 until set. TaibenFolderListModel finds a folder's items by matching this id.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

public final class TaibenFolderModel extends LitePalSupport {
    private long id;
    private String title;

    public TaibenFolderModel() {
        title = "";
    }

    public final long getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
