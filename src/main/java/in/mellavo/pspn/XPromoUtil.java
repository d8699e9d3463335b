package in.mellavo.pspn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.common.PSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cross-game data for the PSPN module: this game's shared row in PSShareData.db, and the rows of
 * the other installed games, read from their own databases.
 */
public class XPromoUtil {
    private static Activity activity;

    /**
     * Keeps the activity and starts the PSPN side with it.
     */
    public static void setActivity(Activity actvty) {
        activity = actvty;
        PSPNGameSpecific.setContext(activity);
        Quests.setContext(activity);
    }

    public static void shareDataBetweenGames(String allGamesData, String crossGameProgress) {
        new DBHelper(activity).insertContact(allGamesData, PSUtil.getCurrentTimestamp(), crossGameProgress);
    }

    /**
     * Both lists are comma-separated and aligned, as in getInstalledApps. Each installed game's
     * row goes to the Flutter quests controller; a game whose data can't be read is skipped.
     */
    public static void gettingSharedData(String bundleIds, String gameIds) {
        String[] bundles = bundleIds.split(",", -1);
        String[] games = gameIds.split(",", -1);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < bundles.length; i++) {
            if (!PSUtil.isAppInstalled(bundles[i])) {
                continue;
            }
            try {
                Context gameContext = activity.createPackageContext(bundles[i], 0);
                Cursor cursor = new DBHelper(gameContext).getData(Integer.parseInt(games[i]));
                if (cursor.moveToFirst()) {
                    JSONObject row = new JSONObject();
                    row.put(XPromoConstants.GAME_ID_AS_STRING, cursor.getInt(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_COLUMN_ID)));
                    row.put(XPromoConstants.ALL_GAMES_DATA, cursor.getString(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_COLUMN_ALL_GAMES_DATA)));
                    row.put(XPromoConstants.LAST_UPDATE, cursor.getLong(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_COLUMN_LAST_UPDATE)));
                    row.put(XPromoConstants.CROSS_GAME_PROGRESS, cursor.getString(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_CROSS_GAME_PROGRESS)));
                    rows.put(row);
                }
                cursor.close();
            } catch (Exception e) {
                Log.i("DestinationSolitaire", "No shared data for " + bundles[i]);
            }
        }
        JSONObject message = new JSONObject();
        try {
            message.put("route", "pspn");
            message.put("controller", "quests");
            message.put("action", "gettingSharedData");
            message.put("data", rows);
        } catch (Exception e) {
        }
        PSPNGameSpecific.sendDataToFlutterModule(message.toString(), false, false);
    }
}
