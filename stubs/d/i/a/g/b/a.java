// Stand-in for magicshow's bundled MagicFilter core: the array of filter types the filter lists show.
package d.i.a.g.b;

public class a {
    public static final MagicFilterType[] a = MagicFilterType.values();
}
