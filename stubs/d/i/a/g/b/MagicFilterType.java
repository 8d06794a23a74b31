// Stand-in for magicshow's bundled MagicFilter core: the filter types (a chosen one is kept, nothing is drawn differently).
package d.i.a.g.b;

public enum MagicFilterType {
    NONE("原图"), FAIRYTALE("童话"), SUNRISE("日出"), SUNSET("日落"), WHITECAT("白猫"), BLACKCAT("黑猫"),
    SKINWHITEN("美白"), HEALTHY("健康"), SWEETS("甜美"), ROMANCE("浪漫"), SAKURA("樱花"), WARM("温暖"),
    ANTIQUE("复古"), NOSTALGIA("怀旧"), CALM("平静"), LATTE("拿铁"), TENDER("温柔"), COOL("清凉");

    private final String title;

    MagicFilterType(String title) {
        this.title = title;
    }

    /** The name shown under the filter in a filter list. */
    public String getTitle() {
        return title;
    }
}
