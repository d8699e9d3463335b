package in.mellavo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.mellavo.common.User;

public class FirebaseManager
{
	static final String KEY_TRACKING_ID = "tracking_id";
	
	/**
	 * Does nothing until a tracking ref id exists. Since it runs from onCreate, the keys are set
	 * on a later launch once the id has been generated.
	 */
	public static void SetTrackingIdInFirebase()
	{
		try
		{
			User user = User.get();

			String trackingId = user.getTrackingRefId();

			if ( trackingId.equals("") )
			{
				// if a valid tracking id is not present then we need to wait
				// till it is generated!
				return;
			}

			// The custom key gets getTrackingRefId, while the user id gets getSyncId.
			String trackingRefId = user.getSyncId();
			// update firebase tracking id in firebase
			FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
			// set the tracking ref id
			firebase.setCustomKey( KEY_TRACKING_ID, trackingId );
			// set the user id
			firebase.setUserId( trackingRefId );
		}
		catch( Exception e )
		{
			// Failures are only logged, so onCreate carries on.
			e.printStackTrace();
		}
	}
}
