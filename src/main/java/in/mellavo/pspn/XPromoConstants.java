/*
 * Constants for cross-promotion: the game id and package name arrays, keys for shared data,
 * notification channel names, a tracking tag and preference names. PSGAMEIDS and PSGamesPackageIds
 * are parallel by index, so index 0 pairs id 9 with the first package name.
 */
package in.mellavo.pspn;

import androidx.appcompat.R;

public class XPromoConstants {

    /**
     * Has 11 entries matching PSGamesPackageIds by position. Both arrays must stay the same length
     * and order.
     */
    public static final int[] PSGAMEIDS = new int[]{9, 11, 8, 14, 16, 10, 15, 17, 20, 18, 22};

    public static final String[] PSGamesPackageIds =
            new String[]{"in.mellavo.wordtrip", "in.mellavo.tripcross", "in.crossy.daily_crossword", "in.WordSearch.WordBliss", "in.cardgame.solitaire", "com.littleengine.wordpal", "in.crossword.wordplanet", "in.daily_puzzle.crossword", "in.mellavo.wordbingo", "in.ixsato.solitaire", "in.mellavo.wordsearch"};

    public static final String GAME_ID_AS_STRING = "game_id";

    public static final String ALL_GAMES_DATA = "allGamesData";
    public static final String LAST_UPDATE = "last_update";
    public static final String CROSS_GAME_PROGRESS = "crossGameProgress";

    /**
     * The channel id and name are not final, so code can reassign them at runtime.
     */
    public static String NOTIFICATION_CHANNEL_PUSH = "push_notif";
    public static String NOTIFICATION_CHANNEL_PUSH_NAME = "others";

    public static final String TRACK_XPROMO = "XPROMO";

    /**
     * Holds the integer resource id of the appcompat actionBarDivider attribute.
     */
    public static final int CountryCodes = R.attr.actionBarDivider;
    public static final int CONTACTS_REQUEST_ID = 3224;
    public final static String GLOBAL_SHARED_PREF = "wotr_pref";
    public final static String PREF_CONTACTS_PERM = "contacts_permission";
}
