/*
 * Keeps the user's chosen support name and email in a lazily created singleton. They are persisted
 * through GameSpecific local storage as text of the form "cn:<name>,ce:<email>,". setContext must
 * be called before get, and get re-reads the file on every call. openHelpCenter builds a JSON
 * payload of device, game and user details and sends it to Flutter. When no name is stored, it
 * first saves the supplied defaults.
 */
package in.mellavo.destinationsolitaire;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import org.json.JSONObject;

public class UserSupport {

	public static final String FILENAME = "UserSupport.dat";
	private static UserSupport userInfo = null;
	/**
	 * Empty until load or updateNameEmail sets them.
	 */
	private String chosenName = "", chosenEmail = "";
	/**
	 * Shared by all calls. get throws while it is null.
	 */
	private static Context context = null;
	
	private UserSupport()
	{

	}
	
	/**
	 * Reloads on every call. load only overwrites fields whose keys it finds, so in-memory values
	 * survive an empty or partial file.
	 */
	public static UserSupport get() throws Exception
	{
		if(context == null)
			throw new Exception("User context must be initialized before asking for userInfo object.");
		
		if(userInfo == null){
			userInfo= new UserSupport();
		}
		userInfo.load();
		return userInfo;
	}
	
	public static void setContext(Context cont){
		context = cont;
	}
	
	
	private void load()
	{
		try {
			String encodedString = GameSpecific.loadFromLocalStorage(context, FILENAME, false);
			if(encodedString.isEmpty()){
				Log.e("DestinationSolitaire", "no data in support user info file");
		    	return;
			}
		    
		    String[] entries = encodedString.split(",");
		    
		    // A file with fewer than two comma-separated entries loads nothing.
		    if(entries.length < 2) return;
		    
		    for(int i=0;i < entries.length; i++){
		    	String[] keyValue = entries[i].split(":");
		    	
		    	if(keyValue.length != 2) continue;
		    	
		    	if(keyValue[0].equals("cn")){
		    		chosenName = keyValue[1];
		    	}
		    	else if(keyValue[0].equals("ce")){
		    		chosenEmail = keyValue[1];
		    	}
		    }
			
		}catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.i("DestinationSolitaire", "No data for support user info yet.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the singleton directly, so callers must create it first, as updateNameEmail does.
	 */
	private static String getEncodedString(){
		String encodedString = "";
		
	    encodedString += "cn:"+ userInfo.chosenName+",";
	    encodedString += "ce:"+ userInfo.chosenEmail+",";
	    
	    return encodedString;
	}
	
	/**
	 * Creates the singleton without checking context. The save is asynchronous with no callback,
	 * so a get() made right after may still read the old file.
	 */
	public static void updateNameEmail(String name, String email){
		if(userInfo == null){
			userInfo= new UserSupport();
		}
		userInfo.chosenName = name;
		userInfo.chosenEmail = email;
		
		String encodedString = getEncodedString();
		GameSpecific.saveToLocalStorageAsync(context, encodedString, FILENAME, false, null);
	}
	
	public String getChosenName(){
		return chosenName;
	}
	
	public String getChosenEmail(){
		return chosenEmail;
	}
	  
	public static void openHelpCenter(String route,String r,String tr, String pi, String nameDef, String emailDef, boolean pnp, String tnaVersion, String version, String currency_code, String os_version,String manufacturer,String api_level,String gaid,String appStoreCreatedAt, String pid){
		UserSupport userSupport  = null;
		String chosenName = "", chosenEmail = "";
		
		// A failing get, such as when no context is set, is ignored and leaves both values empty,
		// which then triggers the defaults below.
		try{
			userSupport = UserSupport.get();
			chosenName = userSupport.getChosenName();
			chosenEmail = userSupport.getChosenEmail();
		}catch(Exception e){
		}
		
		// Only the name is checked. When it is empty, both name and email are replaced with the
		// defaults and saved, even if an email was stored.
		if(chosenName.isEmpty()){
			UserSupport.updateNameEmail(nameDef, emailDef);
			chosenName = nameDef;
			chosenEmail = emailDef;
		}
		
		boolean purchased = false;
		if(pnp){
			purchased = true;
		}
		
		// The flag is sent as the string "1" or "0", not as a boolean.
		String is_purchased_user = purchased ? "1" : "0";

		JSONObject infoObj = new JSONObject();
		try {
			System.out.print("help bot infoObj is" + infoObj.toString());	
			infoObj.put("route", route);
			infoObj.put("theme","purple");
			infoObj.put("r", r);
			infoObj.put("tr",tr);
			infoObj.put("pi",pi);
			infoObj.put("g","" + Constants.GAME_ID);
			infoObj.put("c","" + Constants.CLIENT);
			infoObj.put("v",version);
			infoObj.put("o",os_version);
			infoObj.put("a",api_level);
			infoObj.put("cc",currency_code);
			infoObj.put("pnp",is_purchased_user);
			infoObj.put("m",manufacturer);
			infoObj.put("cn", chosenName);
			infoObj.put("ce", chosenEmail);
			infoObj.put("issue", tnaVersion);
			infoObj.put("gi",gaid);
			// "email" always carries the supplied default, while "ce" carries the stored or
			// defaulted chosen email.
			infoObj.put("email",emailDef);
			infoObj.put("t","");
			infoObj.put("createdAt",appStoreCreatedAt);
			infoObj.put("p", pid);

		} catch(Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		// Sent even if a put above failed. The JSON then holds only the keys added before the
		// failure.
		FlutterBridge.sendDataToFlutterModule(infoObj.toString(), true);
	}
}
