/*
 * Routes method-channel calls from Dart by method name to GameSpecific, PSPNGameSpecific and
 * PSUtil. It returns whether the name was recognised, so a caller can try other handlers for
 * unknown names. Every recognised case answers Dart through result.success. An unrecognised name
 * leaves result untouched and returns false.
 */
package in.mellavo.common.flutter;

import in.mellavo.GameSpecific;
import in.mellavo.PSPNGameSpecific;
import in.mellavo.common.PSUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class PSPNFlutterBridge {

    private static final String CLASS_NAME = "PSPNFlutterBridge";

    public static boolean handleDartCall(MethodCall call, MethodChannel.Result result) {
        boolean handled = false;
        switch (call.method) {
            case "onPspnModuleInteracted": {
                handled = true;
                // Forwards the Dart-supplied method name and arguments unchanged, with this class
                // as the source tag.
                GameSpecific.sendCallBack(CLASS_NAME, call.argument("method"), call.argument("args"));
                result.success(null);
                break;
            }
            case "gettingSharedData": {
                PSPNGameSpecific.gettingSharedData(call.argument("androidBundleIds"), call.argument("androidGameIds"));
                result.success(null);
                handled = true;
                break;
            }
            case "shareDataBetweenGames": {
                PSPNGameSpecific.shareDataBetweenGames(call.argument("allGamesData"), call.argument("crossGameProgress"));
                result.success(null);
                handled = true;
                break;
            }
            case "getInstalledApps": {
                // Both arguments are comma-separated lists paired by index, and both must be
                // present. The -1 limit keeps trailing empty entries so that positions line up.
                // For example, bundleIds "p1,p2" with gameIds "9,11", where only p2 is installed,
                // returns ["11"]. gameIds needs at least as many entries as bundleIds.
                String[] bundleIds = ((String) call.argument("bundleIds")).split(",", -1);
                String[] gameIds = ((String) call.argument("gameIds")).split(",", -1);
                List<String> installedApps = new ArrayList<>();
                for (int i = 0; i < bundleIds.length; i++) {
                    if (PSUtil.isAppInstalled(bundleIds[i])) {
                        installedApps.add(gameIds[i]);
                    }
                }
                result.success(installedApps);
                handled = true;
                break;
            }
            case "updateQuestNotifs": {
                // The casts require an Integer and two Booleans. Unboxing a missing (null)
                // argument throws before anything is saved.
                PSPNGameSpecific.saveNotifData((Integer) call.argument("dailyQuestUnlockTime"), (Boolean) call.argument("shouldShowDailyQuestNotif"), (Boolean) call.argument("isDailyQuestCompleted"));
                result.success(null);
                handled = true;
                break;
            }
            case "launchAnotherApp": {
                PSUtil.launchAnotherGame(call.argument("bundleId"));
                result.success(null);
                handled = true;
                break;
            }
        }
        // False only when no case matched, in which case no result has been sent.
        return handled;
    }
}
