package lanvivan.hlm.define;

/**
 * UI定数<br>
 */
public class SJhlmUIConst {

    /**
     * マージン
     */
    public static final int MARGIN = 16;
}
