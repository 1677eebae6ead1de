/*
 * Loads slideshow images from a web service and pages through them on a timer. onCreate shows a
 * blocking progress dialog and starts SplashScreenLoadTask with a request built from the user id,
 * today's date and the screen size. Its onPostExecute parses the reply into splashItems and the
 * status fields. It then shows an alert, or binds the items to the pager and starts slideTimer.
 * slideTimer is the state that onDestroy must cancel.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.ui.adapter.ImagePagerAdapter;
import app.booking.core.model.SplashScreenItem;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.prefs.SessionManager;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;

public class GalleryActivity extends AppCompatActivity {
	
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient apiClient = new WebServiceClient();
	
	private ProgressDialog progressDialog;
	
	
	// -----variables----
	ViewPager pager;
	PagerAdapter pagerAdapter;
	private int userId;
	List<SplashScreenItem> splashItems;
	SessionManager session;	
	int screenHeight, screenWidth;
	/**
	 * Filled by parseStatus and read in onPostExecute; a status of "0" makes the screen show
	 * statusMessage and stop there.
	 */
	private String status, statusMessage;
	
	String tag = "Gallary Activity";
	
	@Override
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		
		finish();
		
		// The activity is finished first, so any error from the transition is ignored and back
		// still closes the screen.
		try {
			ActivityUtils.applyTransition(this);
		} catch (Exception e) {
			
		}
	}
	
	int currentPage = 0;
	int lastPage = 0;
	
	Timer slideTimer;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);		
		// Sets the handler for every thread in the process, not only this screen, and labels it
		// with tag.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(GalleryActivity.this,tag));
		
		ImageView btnCloseGallery = (ImageView) findViewById(R.id.img_action_back);
		btnCloseGallery.setOnClickListener(new GalleryCloseListener(this));
		
		String titleBarName = "Gallery";
		TextView txtToolBarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
		txtToolBarTitle.setText(titleBarName);
		
		session = new SessionManager(GalleryActivity.this);
		pager = (ViewPager) findViewById(R.id.pager);
		splashItems = new ArrayList<SplashScreenItem>();
	
		// Today's date in yyyy-MM-dd form, sent as part of the splash screen request.
		SimpleDateFormat currentDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String todayDate = currentDayFormat.format(new Date());
		
		userId = session.getUserId();
		
		// Screen height and width in pixels, passed into the request built below.
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
      	
		try{
			
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it in
			// either branch. If creating it throws, progressDialog may stay null, and the later
			// null checks allow for that.
			progressDialog = new ProgressDialog(GalleryActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
				
		} catch(Exception e){
				
		}
					
		// From Honeycomb on, executeOnExecutor runs the task on the thread pool. params[0] is the
		// service name and params[1] is the request body.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			new SplashScreenLoadTask("ApplicationSplashScreenList").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {"ApplicationSplashScreenList", requestBuilder.buildSplashScreenRequest(userId,todayDate,screenHeight,screenWidth)});
		} else {	
			new SplashScreenLoadTask("ApplicationSplashScreenList").execute(new String[] {"ApplicationSplashScreenList", requestBuilder.buildSplashScreenRequest(userId,todayDate,screenHeight,screenWidth)});
		}
		
		
		// ---- set page change listener ----
		pager.addOnPageChangeListener(new GalleryPageChangeListener(GalleryActivity.this));
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops further slide ticks once the activity is gone; it stays null when no items were
		// loaded.
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		super.onDestroy();
	}
	
	
	
	
	/**
	 * Makes one service call off the UI thread. requestName picks how onPostExecute handles the
	 * reply, and only "ApplicationSplashScreenList" is handled.
	 */
	public class SplashScreenLoadTask extends AsyncTask<String, Void, String> {
		final GalleryActivity galleryActivity = GalleryActivity.this;
		String requestName;
		
		public SplashScreenLoadTask(String requestName){
			this.requestName = requestName;
		}
		
		@Override
		protected String doInBackground(String... params) {
			return apiClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply means the call failed, so the dialog closes and InternetErrorActivity
			// opens instead of parsing.
			if(result.equals("")) {
								
				if(progressDialog != null && progressDialog.isShowing()){
					try{progressDialog.dismiss();}catch(Exception e){}					
				}
				Intent intent = new Intent(GalleryActivity.this,InternetErrorActivity.class);
				startActivity(intent);
				return;
			} else {
				if(requestName.equals("ApplicationSplashScreenList")) {
					
					if(progressDialog != null && progressDialog.isShowing()){
						try{progressDialog.dismiss();}catch(Exception e){}					
					}
					
					// splashItems is filled before the status is checked, so on status "0" the
					// items are parsed but never shown.
					parseSplashScreens(result,"SplashScreenList");
					parseStatus(result, "StatusMessage");
					
					if("0".equalsIgnoreCase(status)){
                		new AlertDialog.Builder(GalleryActivity.this).setMessage(statusMessage).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton("OK", new GalleryExitConfirmListener(this)).create().show();
                		return;
                	}
					
					if(splashItems != null && splashItems.size() > 0) {
						pagerAdapter = new ImagePagerAdapter(GalleryActivity.this,splashItems);
		        	    pager.setAdapter(pagerAdapter);
		        	    
		        	    SplashScreenItem tempItem = new SplashScreenItem();
		        	    // Leaves tempItem as the last item, so the last item's duration alone sets
		        	    // the slide period.
		        	    for (int cnt=0 ; cnt<splashItems.size(); cnt++){
		        	    	tempItem = splashItems.get(cnt);		
		        	    }
		        	    
		        	    // -----timer -----
		        	    try {
		        	    	// Created here on the UI thread, where onPostExecute runs, and passed
		        	    	// with the advance runnable into the timer task.
		        	    	final Handler handler = new Handler();
		        	    	final Runnable slideAdvance = new SlideshowAdvanceRunnable(this);
		        	    	slideTimer = new Timer();
		        	    	// The period is the duration in seconds with "000" appended, giving
		        	    	// milliseconds. For example, the default "5" becomes 5000 ms, and the
		        	    	// first tick comes after 500 ms. A null duration gives "null000",
		        	    	// parseInt throws, and the catch leaves no timer running.
		        	    	slideTimer.schedule(new SlideshowTimerTask(this, handler, slideAdvance), 500L, Integer.parseInt(tempItem.duration+"000"));
		        	    } catch (Exception e) {
		        	    	
		        	    }
					} else {
						// Reached when the reply parsed but no item passed the id and type filter.
						new AlertDialog.Builder(GalleryActivity.this).setMessage("Data Not Found.").setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK", new GalleryFinishListener(this)).create().show();
					}
				}				
			}		
		}
	}
	
	/**
	 * Appends one item to splashItems for each element named tagName. Each child field is read in
	 * its own try block, so a missing tag leaves only that field unset and the others still parse.
	 */
	public void parseSplashScreens(String result, String tagName){
		Element element = apiClient.parseXml(result).getDocumentElement(); // get element
		NodeList nodeList = element.getElementsByTagName(tagName);	
		if(nodeList.getLength() > 0) {
			for (int cnt=0 ;cnt <= nodeList.getLength(); cnt++) {
				Element ResultElement = (Element) nodeList.item(cnt);
	
				SplashScreenItem item = new SplashScreenItem();	
	
				if(ResultElement != null){
	
					try {
					    item.id = ResultElement.getElementsByTagName("id").item(0).getTextContent();		    
					} catch( Exception e) {                     
					} 
	
					try {		    
						item.type = ResultElement.getElementsByTagName("Type").item(0).getTextContent();
					} catch( Exception e) {   
					} 
	
					try {
						item.details = ResultElement.getElementsByTagName("Details").item(0).getTextContent();
					} catch( Exception e) {   
					}
					
					// The raw text is stored before parsing, so a parse failure keeps the server's
					// string. On success the field becomes epoch milliseconds as text. The pattern
					// needs a numeric zone offset after the seconds.
					try {
						item.startDate = ResultElement.getElementsByTagName("StartDate").item(0).getTextContent(); 
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()); 
						Date startDate = sdf1.parse(item.startDate);
						long timeInMilliseconds = startDate.getTime();
						item.startDate = String.valueOf(timeInMilliseconds);					
					} catch( Exception e) {   
					}
	
					try {
						item.endDate = ResultElement.getElementsByTagName("EndDate").item(0).getTextContent();
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()); 
						Date endDate = sdf1.parse(item.endDate);
						long timeInMilliseconds = endDate.getTime();
						item.endDate = String.valueOf(timeInMilliseconds);
					} catch( Exception e) { 
					}
					
					try {
						item.duration = ResultElement.getElementsByTagName("Duration").item(0).getTextContent();						
						// A missing, empty or "0" duration falls back to "5" seconds.
						if (item.duration == null || item.duration.equals("") || item.duration.equals("0"))
							item.duration = "5";
						
					} catch( Exception e) {							
					}			
	
					// Only items with a non-blank id and type "3" are kept.
					if(item.id.trim() != null && item.id.trim().length() > 0 && item.type.trim() != null && item.type.trim().equals("3")) {					
						splashItems.add(item);
					}
	
				}
	
			}
		}

	}
	

	/**
	 * Reads Status and StatusMessage from each element named tagName. A later match overwrites
	 * earlier values, and with no match both fields keep what they held before.
	 */
	public void parseStatus(String result,String tagName){	
		Element element = apiClient.parseXml(result).getDocumentElement(); // get element
		NodeList nodeList = element.getElementsByTagName(tagName);
		
		if(nodeList.getLength() > 0) {
			for (int cnt=0 ;cnt <= nodeList.getLength(); cnt++) {
			    Element ResultElement = (Element) nodeList.item(cnt);
			    
			    if(ResultElement != null) {
			    	try {		    
						status = ResultElement.getElementsByTagName("Status").item(0).getTextContent();
					} catch( Exception e) {   
					} 

			    	try {		    
						statusMessage = ResultElement.getElementsByTagName("StatusMessage").item(0).getTextContent();
					} catch( Exception e) {   
					} 
				} 
			}
		}
	}


}
