// Stand-in for pickmedialib's picked item: a file path.
package d.g.a.h;

public class MediaFile {
    private final String path;

    public MediaFile(String path) {
        this.path = path;
    }

    /** The picked file's path. */
    public String n() {
        return path;
    }
}
