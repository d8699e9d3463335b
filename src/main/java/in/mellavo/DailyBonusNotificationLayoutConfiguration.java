/*
 * Maps a user activity type to the drawable resource ids used by the daily bonus notification
 * layouts. The constructor fills a two-level table: the outer key is the user type, and the inner
 * key is one of the five slot names. GetNotifLayoutConfiguration returns the inner map for a type,
 * or null. The notification builder creates a fresh instance for each daily bonus notification and
 * copies each id into an image view.
 */
package in.mellavo;

import com.unity3d.player.R;

import java.util.HashMap;

public class DailyBonusNotificationLayoutConfiguration {

    /**
     * Inner-map keys; every entry defines all five, so a lookup by any of these keys on a returned
     * map never gives null.
     */
    public static final String GIFT_BOX_ASSET = "giftBoxAsset";
    public static final String GIFT_BOX_RAYS = "giftBoxRays";
    public static final String GIFT_BOX_TAGS = "giftBoxTags";
    public static final String TEXT_SMALL = "textSmall";
    public static final String TEXT_LARGE = "textLarge";

    /**
     * Outer key is the user type string; rebuilt from scratch each time GenerateNotifConfiguration
     * runs.
     */
    private HashMap<String, HashMap<String, Integer>> notifConfiguration;

    public DailyBonusNotificationLayoutConfiguration() {
        GenerateNotifConfiguration();
    }

    public void GenerateNotifConfiguration() {
        notifConfiguration = new HashMap<String, HashMap<String, Integer>>();
        // Day entries C1 to C5 each carry their own day tag and text. Only C5 shows rays; empty
        // slots elsewhere use the transparent system color.
        notifConfiguration.put("C1", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_pink);
            put(GIFT_BOX_RAYS, android.R.color.transparent);
            put(GIFT_BOX_TAGS, R.drawable.tag_day_1);
            put(TEXT_SMALL, R.drawable.dbs_day1_text_small);
            put(TEXT_LARGE, R.drawable.dbs_day1_text_large);
        }});

        notifConfiguration.put("C2", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_pink);
            put(GIFT_BOX_RAYS, android.R.color.transparent);
            put(GIFT_BOX_TAGS, R.drawable.tag_day_2);
            put(TEXT_SMALL, R.drawable.dbs_day2_text_small);
            put(TEXT_LARGE, R.drawable.dbs_day2_text_large);
        }});

        notifConfiguration.put("C3", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_blue);
            put(GIFT_BOX_RAYS, android.R.color.transparent);
            put(GIFT_BOX_TAGS, R.drawable.tag_day_3);
            put(TEXT_SMALL, R.drawable.dbs_day3_text_small);
            put(TEXT_LARGE, R.drawable.dbs_day3_text_large);
        }});

        notifConfiguration.put("C4", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_blue);
            put(GIFT_BOX_RAYS, android.R.color.transparent);
            put(GIFT_BOX_TAGS, R.drawable.tag_day_4);
            put(TEXT_SMALL, R.drawable.dbs_day4_text_small);
            put(TEXT_LARGE, R.drawable.dbs_day4_text_large);
        }});

        notifConfiguration.put("C5", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_yellow);
            put(GIFT_BOX_RAYS, R.drawable.gift_box_rays);
            put(GIFT_BOX_TAGS, R.drawable.tag_day_5);
            put(TEXT_SMALL, R.drawable.dbs_day5_text_small);
            put(TEXT_LARGE, R.drawable.dbs_day5_text_large);
        }});

        // Chosen by the builder for any "C" user whose streak exceeds 5, whatever the user's own
        // type; it shows no tag.
        notifConfiguration.put("C5+", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_yellow);
            put(GIFT_BOX_RAYS, android.R.color.transparent);
            put(GIFT_BOX_TAGS, android.R.color.transparent);
            put(TEXT_SMALL, R.drawable.dbs_day6_text_small);
            put(TEXT_LARGE, R.drawable.dbs_day6_text_large);
        }});

        // Shared by every non-"C" type, since the builder looks up "L" rather than the full type.
        notifConfiguration.put("L", new HashMap<String, Integer>() {{
            put(GIFT_BOX_ASSET, R.drawable.gift_box_pink);
            put(GIFT_BOX_RAYS, android.R.color.transparent);
            put(GIFT_BOX_TAGS, android.R.color.transparent);
            put(TEXT_SMALL, R.drawable.dbs_lapser_text_small);
            put(TEXT_LARGE, R.drawable.dbs_lapser_text_large);
        }});
    }

    /**
     * Returns null for any type not in the table, e.g. "C0" or "C6"; the builder then rejects the
     * notification.
     */
    public HashMap<String, Integer> GetNotifLayoutConfiguration(String userType) {
        if(notifConfiguration.containsKey(userType))
            return notifConfiguration.get(userType);
        return null;
    }
}
