/*
 * Bridges privacy calls from the Flutter side into GameSpecific. A plain state string is passed
 * straight through. A method call is routed by its "a" argument to the consent update, which
 * grants or revokes consent and then reports the choice to the game.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameSpecific;

import io.flutter.plugin.common.MethodCall;

public class PSPrivacy {

  private static final String FLUTTER_ROUTE_NAME = "data_privacy";

  // Passes the data privacy states received from Dart on to the game.
  public static void sendDataPrivacyStatesToGame(String dataPrivacyOnString) {
    Log.d(PSConstants.TAG, "Flutter call back to native:" + dataPrivacyOnString);
    GameSpecific.updateUserPrivacyDataFromDart(dataPrivacyOnString);
  }

  public static boolean handleMoPubDartCall(MethodCall call) {
    boolean result = false;
    String action = call.argument("a");
    // Returns false for any action other than updateMopubConsentStatus.
    switch (action) {
      case "updateMopubConsentStatus":
        result = updateCurrentConsentStatusFromDart(call.argument("optedOut"), call.argument("optReason"));
        break;
    }
    return result;
  }

  private static boolean updateCurrentConsentStatusFromDart(String optedOut, String optReason) {
    Log.d(PSConstants.TAG, "CCPA: DATA_PRIVACY: CONSENT: got call from dart to native: " + optedOut + ":" + optReason);
    // Granted or Revoke consent based on turned on bool value.
    boolean isOptedOut = optedOut.equals("true");
    // Only the exact string "true" counts as opted out; any other value, including "TRUE", grants
    // consent.
    if (isOptedOut) {
      GameSpecific.RevokeMopubConsent();
    } else {
      GameSpecific.GrantMopubConsent();
    }
    GameSpecific.updateUserChosenConsentStatusToGame(isOptedOut, optReason);
    return true;
  }

}
