/*
 * Connects native code with a Flutter module through one cached engine, a method channel for calls
 * from Dart and a string message channel for messages to Dart. setActivity must run first: it
 * creates and caches the engine once, then initializeChannels registers the handler that
 * dispatches Dart calls to user, tracking, analytics and privacy code. initializeChannels also
 * flushes the queue of critical messages, headed by a config message, one per second. Native
 * callers use the sendDataToFlutterModule overloads: activity messages open FlutterViewActivity,
 * others go over the message channel on the UI thread, and critical messages sent before the
 * channels exist wait in the queue. Activity messages also clear the shared banner flag unless the
 * four-argument overload holds it.
 */
package in.mellavo.common.flutter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;
import in.mellavo.common.PSPrivacy;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.destinationsolitaire.UserSupport;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FlutterBridge {

    /**
     * Key under which setActivity caches the engine and initializeChannels looks it up again; the
     * two uses must match.
     */
    static final String FLUTTER_ENGINE_ID = "ps_flutter_engine";
    public static final String TAG = "FlutterBridge";
    private static final String FLUTTER_METHOD_CHANNEL = "in.mellavo.flutter.method";
    private static final String FLUTTER_MESSAGE_CHANNEL = "in.mellavo.flutter.message";

    /**
     * Set once by initializeChannels and never reset. Until then, plain messages are dropped and
     * critical ones are queued.
     */
    private static Boolean _channelsInitialized = false;
    private static MethodChannel _methodChannel;
    private static BasicMessageChannel<String> _messageChannel;
    public static FlutterEngine flutterEngine;
    public static Activity activity;
    /**
     * Created on first use. It holds critical messages in send order until initializeChannels
     * flushes them.
     */
    private static ArrayList<FlutterCriticalQueue> criticalQueue = null;

    /**
     * Read through getShouldShowBanner. Activity messages clear it, and the four-argument overload
     * sets it.
     */
    private static boolean shouldShowBanner = false;
    private static boolean flutterBannerPositionTop = false;

    // While false, shouldShowBanner is not reset when a message opening an activity is sent.
    // It is set back to true once that message has been sent.
    private static boolean shouldResetBannerStatus = true;

    /**
     * Each call updates the activity. The engine is created, started and cached on the first call
     * only, so the channels set up once stay on the engine that is in use.
     */
    public static void setActivity(Activity activity) {

        Log.i(TAG, "flutter - engine is initialized from Java");

        FlutterBridge.activity = activity;

        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(activity);
            // The default Dart entrypoint starts at once, without a view attached.
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());


            FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_ID, flutterEngine);
        }


        // On later calls initializeChannels returns early, so the handler registration and queue
        // flush happen once.
        initializeChannels();
    }


    /**
     * sendDataToFlutterModule Used to send any data to flutter module
     *
     * @param message  : String : Message to be passed
     * @param activity : Boolean : True if message is to be sent to open an activity
     **/
    public static void sendDataToFlutterModule(String message, boolean activity) {

        // With reset enabled, any activity message clears the banner flag first, even one that is
        // then dropped. For example, sendDataToFlutterModule(msg, true) leaves getShouldShowBanner
        // false.
        if(shouldResetBannerStatus && activity) {
            shouldShowBanner = false;
        }

        // Without the channels, a plain message is lost apart from this log line; the critical
        // overload queues instead.
        if (!FlutterBridge._channelsInitialized) {
            Log.i("FlutterBridge", "Channels not yet initialized. Message not sent. Message=" + message);
            return;
        }

        if (activity) {
            // Activity messages are handed to FlutterViewActivity as its start message rather than
            // sent over the channel.
            FlutterViewActivity.startActivity(FlutterBridge.activity, message);
        } else {
            // Channel sends are posted to the UI thread, because platform channel messages go
            // through the main thread.
            FlutterBridge.activity.runOnUiThread(() -> {
                _messageChannel.send(message);
            });

        }
    }

    /**
     * sendDataToFlutterModule Used to send any data to flutter module
     *
     * @param message  : String : Message to be passed
     * @param activity : Boolean : True if message is to be sent to open an activity
     * @param critical : Boolean : True if message is to be sent safely. If channels aren't initialized, the message will be queued.
     **/
    public static void sendDataToFlutterModule(String message, boolean activity, boolean critical) {

        if(shouldResetBannerStatus && activity) {
            shouldShowBanner = false;
        }
        // Critical messages sent early are appended to the queue with their activity flag and sent
        // later by processCriticalQueue. Non-critical ones fall through to the two-argument
        // overload, which drops them.
        if (critical && !FlutterBridge._channelsInitialized) {
            FlutterBridge.addToCriticalQueue(message, activity, false);
            return;
        }
        sendDataToFlutterModule(message, activity);
    }

    /**
     * Sets the banner flag to showClassicBanner and suspends the reset while the message goes out,
     * so an activity message does not clear it. For example, showClassicBanner true with activity
     * true leaves getShouldShowBanner true. The reset is re-enabled afterwards, so a message
     * queued as critical clears the flag again when the queue later sends it.
     */
    public static void sendDataToFlutterModule(String message, boolean activity, boolean critical, boolean showClassicBanner) {
        shouldShowBanner = showClassicBanner;
        shouldResetBannerStatus = false;
        sendDataToFlutterModule(message, activity, critical);
        shouldResetBannerStatus = true;
    }


    /**
     * sendStateToFlutterModule Used to send an activity route and action done on that Activity
     *
     * @param route  : String : Activity route supported by flutter
     * @param action : String : Action performed on that route
     **/
    public static void sendStateToFlutterModule(String route, String action) {
        // Failed puts are ignored, so the message may lack fields. It is sent non-critically and
        // is dropped if the channels are not set up.
        JSONObject obj = new JSONObject();
        try {
            obj.put("route", route);
            obj.put("action", action);
            obj.put("appActive", PSUtil.isOnAnyAppActivity());
        } catch (Exception ignored) {
        }

        sendDataToFlutterModule(obj.toString(), false);
    }

    /**
     * sendFlutterStateToFlutterModule Used to send an activity route and action done on the routed Activity
     *
     * @param route  : String : Activity route supported by flutter
     * @param action : String : Action performed on that route
     **/
    public static void sendFlutterStateToFlutterModule(String route, String action) {

        // Builds the same route, action and appActive message as sendStateToFlutterModule.
        JSONObject obj = new JSONObject();
        try {
            obj.put("route", route);
            obj.put("action", action);
            obj.put("appActive", PSUtil.isOnAnyAppActivity());
        } catch (Exception ignored) {
        }

        sendDataToFlutterModule(obj.toString(), false);
    }


    // Sends the queued messages one per second, skipping the first tick.
    private static void processCriticalQueue() {
        if (criticalQueue != null && criticalQueue.size() > 0) {
            // The timer runs five seconds longer than one second per entry. With three entries it
            // runs 8000 ms and sends them on about the 1 s, 2 s and 3 s ticks; later ticks and
            // onFinish find the iterator empty and do nothing.
            long duration = (criticalQueue.size() + 5) * 1000;
            Iterator<FlutterCriticalQueue> iter = criticalQueue.iterator();
            new CountDownTimer(duration, 1000) {
                private boolean firstTick = false;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (firstTick) action();
                    firstTick = true;
                }

                @Override
                public void onFinish() {
                    action();
                }

                private void action() {
                    if (iter.hasNext()) {
                        FlutterCriticalQueue entry = iter.next();
                        Log.i(FlutterBridge.TAG, "Processing Critical Queue params=" + entry.params);
                        // The channels are initialized by now, so the two-argument overload sends
                        // the entry rather than dropping it.
                        FlutterBridge.sendDataToFlutterModule(entry.params, entry.isActivity);
                        // Removing through the iterator also removes the entry from criticalQueue,
                        // so the queue empties as it is sent.
                        iter.remove();
                    }
                }
            }.start();
        }
    }

    private static Boolean initializeChannels() {

        if (flutterEngine == null) {
            Log.e("FlutterBridge", "Channels being initialized before FlutterEngine, ensure FlutterBridge.setActivity is called first");
            return false;
        }
        Log.i("FlutterBridge", "Attempting to initialize flutter channels");
        // Returning here on repeat calls keeps a single handler and avoids a second config message
        // and queue flush.
        if (_channelsInitialized) return true;

        DartExecutor executor = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE_ID).getDartExecutor();

        _methodChannel = new MethodChannel(executor, FLUTTER_METHOD_CHANNEL);
        _messageChannel = new BasicMessageChannel<>(executor, FLUTTER_MESSAGE_CHANNEL, StringCodec.INSTANCE);

        // Cases reply through result with success or error, and exceptions from the user, privacy
        // and tracking calls become error replies carrying their message. The four cases listed
        // below send nothing.
        _methodChannel.setMethodCallHandler((call, result) -> {

            String method = call.method;
            Log.i(TAG, "On method call triggered:" + method);
            switch (method) {

                case "initializeCustomView":
                    // Opens the Flutter screen with an empty start message.
                    FlutterViewActivity.startActivity(FlutterBridge.activity, "");
                    result.success(null);
                    break;
                case "showNativeToast":
                    String message = call.argument("msg");
                    PSUtil.showMessage(message);
                    result.success(null);
                    break;
                case "getBatteryLevel":
                    int batteryLevel = PSUtil.getBatteryLevel();
                    // PSUtil.getBatteryLevel gives -1 when no level is available, which becomes an
                    // UNAVAILABLE error for Dart.
                    if (batteryLevel != -1) {
                        result.success(batteryLevel);
                    } else {
                        result.error("UNAVAILABLE", "Battery level not available.", null);
                    }
                    break;
                case "updateNameEmail":
                    String name = call.argument("name");
                    String email = call.argument("email");
                    {
                        try {
                            // If UserSupport.get throws, updateNameEmail is skipped and Dart gets
                            // an error reply.
                            UserSupport.get();
                            UserSupport.updateNameEmail(name, email);
                            result.success(1);
                        } catch (Exception e) {
                            result.error("Exception", e.getMessage(), null);
                        }
                    }
                    break;
                case "updateChosenCountry":
                    String cc = call.argument("cc");
                    {
                        try {
                            // User.get throws when setContext has not run; that case reaches Dart
                            // as an error reply.
                            User.get().updateChosenCountry(cc);
                            result.success(1);
                        } catch (Exception e) {
                            result.error("Exception", e.getMessage(), null);
                        }
                    }
                    break;
                case "updateAgeRange":
                    String cMin = call.argument("cmin");
                    String cMax = call.argument("cmax");
                    {
                        try {
                            User.get().updateAgeRange(cMin, cMax);
                            result.success(1);
                        } catch (Exception e) {
                            result.error("Exception", e.getMessage(), null);
                        }
                    }
                    break;
                case "acceptPrivacyPolicy":
                    try {
                        User.get().acceptPrivacyPolicy();
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                    break;
                case "sendTrackingFlutter":
                    String k = call.argument("k");
                    String p = call.argument("p");
                    String c = call.argument("c");
                    String o = call.argument("o");
                    String f = call.argument("f");
                    String g = call.argument("g");
                    String sMore = call.argument("s");
                    // Optional arguments are filled in before tracking: s and app become empty
                    // strings, and co becomes "1" when absent or empty.
                    sMore = (sMore == null) ? "":sMore;
                    String co = call.argument("co");
                    if (co == null || co.equals("")) {
                        co = "1";
                    }
                    String app = call.argument("app");
                    app = (app == null) ? "":app;
                    {
                        try {

                            Track.trackCounter(k, p, c, o, f, g, sMore, co, app);
                            result.success(1);

                        } catch (Exception e) {
                            result.error("Exception", e.getMessage(), null);
                        }
                    }
                    break;
                case "mopub":
                    // The whole call is handed on, and the boolean reply tells Dart whether
                    // GameSpecific handled it.
                    boolean handled = GameSpecific.handleMopubDartCall(call);
                    Log.i(TAG,"Handling dart call for mopub:"+handled);
                    result.success(handled);
                    break;
                case "logFlutterException":
                    String e = call.argument("e");
                    String s = call.argument("s");

                    // The raw stack text is reported first; the exception built below is logged
                    // separately.
                    Analytics.sendReport(s);
                    Exception exception = new Exception(e);
                    // Any parse failure, such as a non-numeric line, leaves the exception with its
                    // default stack trace, and it is still logged.
                    try {
                        if (s.length() > 0) {
                            String[] stackLines = s.split("\n");
                            String[] frameParts = stackLines[0].replace("#0", "").replace(" ", "").split("[\\(\\)\\:]+");
                            if (frameParts.length >= 4) {
                                String[] classAndMethod = frameParts[0].split("\\.");
                                if (classAndMethod.length >= 2) {
                                    StackTraceElement stackElement = new StackTraceElement(classAndMethod[0], classAndMethod[1], frameParts[2], Integer.parseInt(frameParts[3]));
                                    exception.setStackTrace(new StackTraceElement[]{stackElement});
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    Analytics.logException(exception);
                    result.success(1);
                    break;

                case "experiment":
                    // Looks up the variant for the "name" argument and returns it to Dart
                    // unchanged.
                    String exp_chosen_variant = Experiment.getChosenVariant(call.argument("name"));
                    Log.i(TAG,"Handling dart call for experiment variant:"+exp_chosen_variant);
                    result.success(exp_chosen_variant);
                    break;

                case "data_privacy":
                    try {
                        // The raw arguments are passed on in their toString form.
                        PSPrivacy.sendDataPrivacyStatesToGame(call.arguments.toString());
                        result.success(1);
                    } catch (Exception ex) {
                        result.error("Exception", ex.getMessage(), null);
                    }
                    break;
                // No reply is sent for these methods.
                case "LetterRush":
                case "Boggle":
                case "PSContent":
                case "LetterHunt":
                    break;
                     default:
                        // Unknown methods go to PSPNFlutterBridge first; notImplemented is sent
                        // only when it reports the call as unhandled.
                        boolean psbridgeHandled = PSPNFlutterBridge.handleDartCall(call,result);
                        if(!psbridgeHandled)
                        result.notImplemented();
                    break;
               }
        });


        // Set before the config message is built, so messages sent from here on go straight to
        // Flutter instead of the queue.
        _channelsInitialized = true;
        JSONObject obj = new JSONObject();
        try {
            // User.get runs first in this block, so if it throws, the config message is sent as an
            // empty JSON object.
            User user = User.get();
            obj.put("route", "config");

            // The same game and client ids as User.showPrivacy sends.
            obj.put("g", "" + Constants.GAME_ID);
            obj.put("c", "" + Constants.CLIENT);

            obj.put("pi", "" + user.getPsId());
            obj.put("email", "" + user.getEmail());
            obj.put("createdAt", "" + user.getCreated());
            obj.put("tr", "" + user.getTrackingRefId());
            obj.put("gi", "" + user.getGameUserInfoHash());
        } catch (Exception e) {
        }
        // Prepended so the config message reaches Flutter before any critical message queued
        // earlier; the flush then starts.
        FlutterBridge.addToCriticalQueue(obj.toString(), false, true);
        FlutterBridge.processCriticalQueue();
        return true;
    }

    /**
     * Entries keep their activity flag so processCriticalQueue sends each one the way it was first
     * requested.
     */
    private static void addToCriticalQueue(String params, boolean activity, boolean prepend) {
        FlutterCriticalQueue entry = new FlutterCriticalQueue(params, activity);
        if (criticalQueue == null) {
            criticalQueue = new ArrayList<>();
        }

        if (prepend)
            criticalQueue.add(0, entry);
        else
            criticalQueue.add(entry);
    }

    public static boolean getShouldShowBanner() {
        return shouldShowBanner;
    }

    public static void setFlutterBannerPositionTop(boolean flutterBannerPositionTop) {
        FlutterBridge.flutterBannerPositionTop = flutterBannerPositionTop;
    }

    public static boolean getFlutterBannerPositionTop() {
        return flutterBannerPositionTop;
    }


    /**
     * One queued message: its JSON text and whether it should open an activity.
     */
    public static class FlutterCriticalQueue {
        public String params;
        public boolean isActivity;

        FlutterCriticalQueue(String params, Boolean activity) {
            this.params = params;
            this.isActivity = activity;
        }
    }
}
