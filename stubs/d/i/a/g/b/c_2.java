// Stand-in for magicshow's bundled MagicFilter core: the Context the camera and filters work with.
package d.i.a.g.b;

import android.content.Context;

public class c_2 {
    public static Context a;
}
