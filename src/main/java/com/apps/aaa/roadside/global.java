/*
 * Holds app-wide constants and mutable static state shared through static fields, so every screen
 * reads the same values without passing them around. The string constants are query fragments,
 * written as key plus '=' and sometimes a fixed value, along with lookup keys. The environments
 * array holds host bases that are picked by deployment-environment ordinal. initAppEnvironment
 * must run before any url* field is read, because it builds all of them from currentEnv and they
 * stay null until then. detectDeviceProperties fills the device flags and the tracking parameter
 * from an Activity context.
 */
package com.apps.aaa.roadside;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class global extends Application {
	
	//GLOBAL DATA VARIABLES
	public enum devModeOptions { DEV, BETA, PROD }
	/**
	 * This is read once, at class initialisation, to compute developmentMode, so reassigning it at
	 * runtime does not change that flag.
	 */
	public static devModeOptions devMode = devModeOptions.PROD; //set the Development Mode

	/**
	 * Each constant's ordinal indexes the environments array, so adding or reordering constants
	 * requires the same change there.
	 */
	public enum deployEnviroment { CERTC, MESTAG, STAGER, PROD, dwalker, kball, msulanjaku }	
	public static final String 
		secureHttp			= "https://" , //for secure restws calls
		unSecureHttp 		= "http://", //for un-secure restws calls
		restWsFolder 		= "RESTWS",	 //All calls on restWs are done via this variable 
		appAAATitle 		= "Acme Roadside",
		appCallAAATitle 	= "Call Acme",
		appAAA800Number 	= "8005550100",
		qkeyZip 			= "zip=",
		qkeyAppcontext 		= "appcontext=mobile",
		qkeyAssociation 	= "association=Acme",
		qkeyDeviceCd 		= "devicecd=SP",
		qkeyLanguage 		= "lang=EN", //use EN for English
		qkeyAccessId 		= "accessId=AcmeRoadside",
		qkeyTimestamp 		= "timestamp=",
		qkeyAccuracy 		= "rAccuracy=",
		qkeyLatitude 		= "rLatitude=",
		qkeyLongitude 		= "rLongitude=",
		qkeyPostalCode 		= "postalCode=",
		qkeyHideAppLinks 	= "hideAppLinks=Y",
		qkeyClub 			= "club=",
		qkeyUmemid 			= "umemid=",
		keyClub_cd 			= "club_cd",
		keyCode 			= "code",
		keyName 			= "name",
		keyPhone 			= "phone",
		keyClub 			= "club",
		keyClubCode 		= "clubCode",
		keyFirstName 		= "firstName",
		keyLastName 		= "lastName",
		keyMemberClubAssoc 	= "memberClubAssoc",
		keyMemberClubCode 	= "memberClubCode",
		keyMemberClubName 	= "memberClubName",
		keyMemberFirstName 	= "memberFirstName",
		keyMemberLastName 	= "memberLastName",
		keyMemberNum 		= "memberNum",
		keyMemberNumVerified= "memberNumVerified",
		keyMemberPhone 		= "memberPhone",
		keyMemberStatus 	= "memberStatus",
		keyMembershipLevel 	= "membershipLevel",
		keyMemberType 		= "memberType",
		keyMemberVerified 	= "memberVerified",
		keyMemberZip 		= "memberZip",
		keyNumber 			= "number",
		keyPhoneNo 			= "phoneNo",
		keyRequest_xml 		= "request_xml",
		keyService 			= "service",
		keyStatus 			= "status",
		keyMemberSettings 	= "MemberSettings",
		keyTimeout 			= "timeout",
		keyLocation 		= "Location",
		keyUTF8 			= "UTF-8",
		keyWebUrl           = "url",
		keyWebFile          = "isFile",
		keyWebCookie		= "shouldCreateCookie",
		keyGetClubContact 	= "GetClubContact",
		keyNumberRequired 	= "Member Number Required",
		keyZipCode 			= "zipcode",
		keyLaunchCount	 	= "launch_count",
		keyTestClubZip 		= "EIX 996",
		keyTestClubCode 	= "996";

	public static final int 
		tilesVersion 		= 4;	

	//Global Flag DATA
	public static String genericDeviceName;
	public static boolean isAphone = false;
	public static String gEnvironmentUsed;
	
	/**
	 * Entries are in enum ordinal order: CERTC is 0, MESTAG is 1, STAGER is 2 and PROD is 3,
	 * followed by the three remaining constants. A host missing for an ordinal throws
	 * ArrayIndexOutOfBoundsException in enviromentBaseUrl.
	 */
	public static final String [] environments = { 
		"cert.internal.app.example/", //0
		"staging.internal.app.example/", //1
		"stage.app.example/",         //2
		"www.app.example/",            //3
		"dev1.internal.app.example/",//4
		"dev2.internal.app.example/",//5
		"dev3.internal.app.example/" //6
	};	
	public static deployEnviroment currentEnv = null; //global var that sets the enviroment used. Set via initAppEnvironment()
	

	//DEVLOPMENT FLAG
	public static final boolean developmentMode = (devMode == devModeOptions.DEV); //based off devMode update this flag
	public static boolean reqLoadTiles = false; 
	
	
	/*****************************
	 * URLS BUILT UP ON FLY
	 ****************************/
	public static String
		urlBaseSecuredRestWs,	//restws secured url 
		urlBaseUnsecuredRestWs,	//restws unsecured url 
		urlVerifyZip,			//postal code lookup
		urlVerifyMembership,	//verify club + member number
		urlAutomotiveProxy,		//TSP automotive proxy
		urlMangeMyVehicle,		//webview mvrm
		urlBatteryQuote,		//webview battery quote
		urlRSO,					//webview roadsideOnline
		urlRSO_History,			//webview rsoHistory
		urlTiles,				//json tiles
		urlGetMemberCard,       //member card image
		urlAndroidEula;         //End-User-License-Agreement page
	
	/*****************************
	 * MEMBERSHIP RELATED VARS/FUNCTIONS/ENUMs
	 ****************************/
	public enum typeOfMember { MEMBER, NONMEMBER };
	public enum memberLevel { BASIC, PLUS, PREMIER, RV, PREMIER_RV };
	public enum memberStatus { ACTIVE, CANCELLED, PENDING };

	/**
	 * Each array lists display labels in the same order as the matching enum above, so a label can
	 * be fetched by that enum's ordinal.
	 */
	public static final String[]
		typeOfMembers = { "Member", "Non-Member" },
		memberStatues = { "Active", "Cancelled", "Pending" },
		memberLevels = { "Basic", "Plus", "Premier", "RV", "PremierRV" };
	
	
	/*********WEBTRENDS VARIABLES HERE ********************/
	public static String gWebTrendsParam = "";
	
	/*******START HERE, INIT VARIOUS NON-FINAL VARS******/
	public static void initAppEnvironment (deployEnviroment setOptionalEnvironment) {
		// A non-null argument always wins, and a null argument after the first run keeps the
		// existing environment. The URLs are then rebuilt either way.
		if (setOptionalEnvironment != null){ 
			currentEnv = setOptionalEnvironment;
		} else if (currentEnv == null) { //first run
			// Only the first call with null reaches here. It chooses CERTC when devMode is DEV and
			// PROD otherwise.
			currentEnv =  (devMode == devModeOptions.DEV) ? deployEnviroment.CERTC : deployEnviroment.PROD;
		}
		Log.i("GLOBAL", "Init Environment for " + currentEnv.toString());
		
		// This stores the enum's name, for example "PROD", not a host.
		gEnvironmentUsed = currentEnv.toString();
		urlBaseSecuredRestWs = restWsUrl(currentEnv,true);
		urlBaseUnsecuredRestWs = restWsUrl(currentEnv,false);
		urlVerifyZip = restWsUrl(currentEnv,false) + "aaa/services/geo/postal/"; 
		urlVerifyMembership = restWsUrl(currentEnv,true)+"aaa/secure/services/membershipValidation/validateMembership";
		//the automotive proxy always goes to PROD
		urlAutomotiveProxy = enviromentBaseUrl(deployEnviroment.PROD,false) + "services/automotive/proxy?proxyName=tsp";
		urlMangeMyVehicle = enviromentBaseUrl(currentEnv,true) + "services/automotive/mvrm/vehicleManagement.xhtml"; //we need ssl
		urlBatteryQuote = enviromentBaseUrl(currentEnv,true) + "services/automotive/battery/batteryQuote.xhtml"; //we need ssl
		urlRSO = enviromentBaseUrl(currentEnv,true) + "services/automotive/rso/rsoRequest.xhtml"; //we need ssl
		urlRSO_History = enviromentBaseUrl(currentEnv,true) + "services/automotive/rso/rsoCallHistory.xhtml"; //we need ssl
		// The secured base built above is reused, so tiles always go over https.
		urlTiles =  urlBaseSecuredRestWs + "aaa/services/csi/tiles/getIconConfiguration"; 
		// These two URLs are fixed and ignore currentEnv.
		urlGetMemberCard = "https://api.vendor.example/VN/getMemberCard.htm"; 
		urlAndroidEula = "http://www.app.example/automotive/mobile_tc/mobile_android_eula.html";
		
	}
	/*****************************
	 * ENVIROMENT RELATED FUNCTIONS
	 ****************************/
	public static String restWsUrl(deployEnviroment devEnv, boolean securedProtocol){
		return enviromentBaseUrl(devEnv, securedProtocol) + restWsFolder + "/" ;
	}
	public static String enviromentBaseUrl(deployEnviroment devEnv, boolean securedProtocol){
		return "http" + (securedProtocol?"s":"") + "://"+ environments[devEnv.ordinal()];
	}
	/**
	 * The seconds fraction is the literal ".00", and Z yields an offset such as -0500 in the
	 * device's default time zone.
	 */
	public static String restDateTimeStamp(Date dt, boolean separateSecs) {
	    Format formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.00'Z");
	    String tmpDate = formatter.format(dt);
	    if (separateSecs) {
	    	StringBuffer sb = new StringBuffer(tmpDate);
		    // The offset is always the last five characters, so inserting at length-2 turns -0500
		    // into -05:00.
		    sb.insert(tmpDate.length() - 2,":");//turn the zone offset +hhmm into +hh:mm
		    tmpDate = sb.toString();
	    }
	    return tmpDate;
	}
	/**
	 * This returns null if UTF-8 is reported unsupported, so callers that concatenate the result
	 * would get the text "null". URLEncoder encodes spaces as '+'.
	 */
	public static String makeEncode(String str){
		String tmp = null;
		try {
			tmp = URLEncoder.encode(str, global.keyUTF8);
		} catch (UnsupportedEncodingException e) { e.printStackTrace();}
		return tmp;
	}

	
	/**
	 * This must run before isAphone, genericDeviceName or gWebTrendsParam is read, because until
	 * then they hold false, null and "".
	 */
	public static void detectDeviceProperties(Context activityContext) {
		isAphone = !isTabletDevice(activityContext);
		genericDeviceName = isAphone? "Phone":"Tablet";

		 //Add Webtrends Dynamic Parameters
    	String androidVersionStr = Build.VERSION.RELEASE;
    	// The result has the form refererappid=…_Android<release>_<Phone|Tablet>, for example
    	// ending in _Android9_Tablet.
    	gWebTrendsParam = String.format("refererappid=AcmeRoadside_Android%s_%s", androidVersionStr,genericDeviceName);
	}
	public static boolean isTabletDevice(Context activityContext) {
		//test to see what type of device is the phone
	    boolean device_large = false;
	    // Masking keeps only the size bits. Both LARGE and XLARGE pass the >= test, while SMALL
	    // and NORMAL do not.
	    device_large = ((activityContext.getResources().getConfiguration().screenLayout & 
	                Configuration.SCREENLAYOUT_SIZE_MASK) 
	                >= Configuration.SCREENLAYOUT_SIZE_LARGE);

	    if (device_large) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        // The context must be an Activity, or the cast throws ClassCastException. This is only
	        // reached for large screens.
	        Activity activity = (Activity) activityContext;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);        
	        // DENSITY_DEFAULT equals DENSITY_MEDIUM (160), so the test accepts medium, high and
	        // xhigh. Any other density, such as xxhigh, makes a large screen count as a phone.
	        if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
	                || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
	                || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM 
	                || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

	            return true;
	        }
	    }
	    return false;
	}

}
