package com.apps.aaa.roadside;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Expects intent extras for the URL, file flag and cookie flag; with no extras at all, getExtras
 * returns null and onCreate fails.
 */
public class webView extends MainActivity {
	//MISC VARIABLES
	public WebView aaaWV;
	public ProgressDialog dialog;
	public Boolean shouldCreateCookie,   //flag check if we should create the cookie on the next load
					isFile,               //flag to load a local file from the raw folder
					useReferrer;          //flag should we just use a referer
	public String  url;                  //web url to be launched
    
	
	//START HERE
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.aaa_webview);
		Bundle extras = getIntent().getExtras(); 
		// getBoolean returns false when the key is absent, so a missing flag means no cookie and
		// no local file.
		shouldCreateCookie = extras.getBoolean(global.keyWebCookie); //should we create the cookie
		isFile = extras.getBoolean(global.keyWebFile);  //is this a local file
		url = extras.getString(global.keyWebUrl);   //this is our core url

		aaaWV = findViewById(R.id.aaaWebview);
		aaaWV.getSettings().setJavaScriptEnabled(true);
		// Local files get no client or picture listener, so link handling stays with the WebView
		// default and no progress dialog is shown.
		if (!isFile){
			//specials if not loading a local file
			aaaWV.setWebViewClient(new WebViewRedirectFix()); //handles tel: links and in-view navigation
			aaaWV.setPictureListener(new MyPictureListener());			
		}

		
		
		if (isFile)	{
			//Loading a local file from the raw folder
    		aaaWV.loadUrl("file:///android_res/raw/"+url);
	    } else {
	    	if (shouldCreateCookie) {
		    	//---create a cookie---
				Log.e("COOKIE","Creating this cookie: zipcode=; Domain=app.example;");
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeExpiredCookie();

				cookieManager.setCookie("app.example", "zipcode=; Domain=app.example;");
				CookieSyncManager.getInstance().sync();

				// Blocks the UI thread for half a second after the sync, before the page load
				// starts.
				SystemClock.sleep(500);
				Log.e("COOKIE","accepted cookie: " + (cookieManager.acceptCookie()?"YES":"NO"));
				//---retrieve the cookies---

				String cookies = cookieManager.getCookie("app.example");
				if (cookies == null) {
						System.out.println("=======No Cookies=======");
				} else {
						for (String cookie : cookies.split("; ")) {
								System.out.println("- " + cookie);
						}
				}	            
		    }
	    	
	    	/*********ONLY IF we are in development mode & the environment is past PROD, change all https -> http*********/
	    	if (global.developmentMode && (global.currentEnv.ordinal() > global.deployEnviroment.PROD.ordinal()) && (url.indexOf("https:")>=0)){
	    		url = url.replace("https:", "http:");
	    	}
	    	// Dismissed by MyPictureListener when the first picture is drawn.
	    	dialog = ProgressDialog.show(webView.this, global.appAAATitle, "Loading...");
	    	Log.e("WEB","Launching: " + url);
	    	aaaWV.loadUrl(url);
	    }
	}
	class MyPictureListener implements WebView.PictureListener {
		@Override
		public void onNewPicture(WebView view, Picture picture) {
			// Guards against a null dialog, which is the case when a local file was loaded.
			if (dialog != null){
		    	dialog.cancel();
		    }			
		}
	}
	private class WebViewRedirectFix extends WebViewClient {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isFile) {
					return false;
				} else {
					if (url.startsWith("tel:")) {
			            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			            startActivity(intent);
			        } else {
			                view.loadUrl(url);
			        }
			        return true;
				}
				
	    	}
	        public void onPageFinished(WebView view, String url) {
				if (shouldCreateCookie) 
	    			CookieSyncManager.getInstance().sync();  //if we created the cookie sync it
	            Log.e("WEB","FINISHED LOADING PAGE: " + url);
				String cookies = CookieManager.getInstance().getCookie(url);
				if (cookies == null) {
						System.out.println("=======No Cookies=======");
				} else {
						for (String cookie : cookies.split("; ")) {
								System.out.println("- " + cookie);
						}
				}	            
	        }
	 }
}
