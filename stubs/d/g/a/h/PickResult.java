// Stand-in for pickmedialib's picker result: whether something was picked, what, and with which code.
package d.g.a.h;

import java.util.ArrayList;
import java.util.List;

public class PickResult {
    private final boolean ok;
    private final List<MediaFile> files;
    private final int code;

    public PickResult(boolean ok, List<String> paths, int code) {
        this.ok = ok;
        this.files = new ArrayList<>();
        if (paths != null) {
            for (String p : paths) files.add(new MediaFile(p));
        }
        this.code = code;
    }

    /** True when the picker returned a pick. */
    public boolean e() {
        return ok;
    }

    /** The picked files. */
    public List<MediaFile> b() {
        return files;
    }

    /** The request code; one more than it when the picks are videos. */
    public int d() {
        return code;
    }

    /** The path of the first (single) pick, or null. */
    public String c() {
        return files.isEmpty() ? null : files.get(0).n();
    }
}
