// Stand-in for pickmedialib's preview options: the file to show and the theme ("Light" or dark).
package d.g.a.h;

import java.io.Serializable;

public class d_2 implements Serializable {
    private String theme = "";
    private String path;

    public d_2 n(String theme) {
        this.theme = theme == null ? "" : theme;
        return this;
    }

    public d_2 m(String path) {
        this.path = path;
        return this;
    }

    public String getTheme() {
        return theme;
    }

    public String getPath() {
        return path;
    }
}
