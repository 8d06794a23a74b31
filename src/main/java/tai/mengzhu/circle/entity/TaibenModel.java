/*
 * A LitePal-stored text record with an id and title, content and time strings, each of the strings
 * starting empty.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

public final class TaibenModel extends LitePalSupport {
    private long id;
    private String title;
    private String content;
    private String time;

    public TaibenModel() {
        title = "";
        content = "";
        time = "";
    }

    /**
     * Equality and hashCode both use only id, so two records with the same id are equal whatever
     * their text, and any two instances whose id is still 0 compare equal.
     */
    public boolean equals(Object other) {
        return other instanceof TaibenModel && ((TaibenModel) other).id == id;
    }

    public final String getContent() {
        return content;
    }

    public final long getId() {
        return id;
    }

    public final String getTime() {
        return time;
    }

    public final String getTitle() {
        return title;
    }

    public int hashCode() {
        return Long.hashCode(id);
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
