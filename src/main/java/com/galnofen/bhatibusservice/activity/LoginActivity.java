/*
 * Signs a customer in and prepares app-wide settings. onCreate wires the views, derives a device
 * id, stores package and device details, starts a version check and hands the activity to the
 * click listeners. Every server call goes through ServerTask, which posts a SOAP request in the
 * background and then, on the UI thread, dispatches on its task name. The version check stores
 * server settings; a login saves the customer session and chains a wallet verification that leads
 * to the navigation screen; a forgot-password call shows the server's message. The parse methods
 * write into activity fields that onPostExecute reads right after, so each parse has to run before
 * those fields are used.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.galnofen.bhatibusservice.R;

import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import base.common.app.data.service.client.request.header.info.DeviceInfo;
import app.booking.core.util.ActivityHelper;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;
import app.booking.core.util.DialogUtils;

public class LoginActivity  extends AppCompatActivity {
	  Button loginButton;
	  TextView signText;	
	  int companyId;
	  ActivityHelper uiHelper;
	  SessionManager sessionStore;
	  ProgressDialog progressDialog;
	  SoapRequestBuilder requestBuilder;
	  WebServiceClient webService;
	  EditText emailField;
	  EditText passwordField;
	  private String randomDeviceId;
	  SessionManager appInfoStore;
	  String appName;
	  String versionName;
	  private int versionCode;
	  private int downloadType;
	  private String[] activityNames;
	  /**
	   * Starting as "" lets the length checks on activityList pass safely before any Activity tag
	   * has been parsed.
	   */
	  private String activityList="";
	  private int isUploading;
	  private int displayFlag;
	  private String uploadingMessage;
	  private String whatsNew;
	  private String surchargeFlag;
	  String[] splitValues;
	  String customerName;
	  String customerEmail;
	  String customerMobile;
	  private int custId;
	  ImageView backButton;
	  /**
	   * These hold the last parsed reply values and are never cleared, so a reply that lacks a tag
	   * leaves the value from an earlier reply.
	   */
	  String loginStatus;
	  String loginMessage;	
	  String feedbackStatus;
	  String feedbackMessage;	
	  String verifyStatus;
	  String verifyMessage;
	  String walletId;
		/**
		 * The web client, session store and request builder are created here, before onCreate
		 * runs, so onCreate can already read the company id from sessionStore.
		 */
		public LoginActivity(){
			 
	        webService=new WebServiceClient();
	        sessionStore = new SessionManager(this);
	        requestBuilder=new SoapRequestBuilder();
		}
		  /**
		   * Reads StatusMessage, Status and PassWalletID from every element named Subnode. The
		   * index goes up to getLength(), where NodeList.item returns null, and the null check
		   * skips that slot. Each tag is read in its own try: a missing tag makes item(0) null,
		   * the exception is dropped and the field keeps its old value. With several matching
		   * elements, the last one wins.
		   */
		  public void parseWalletVerification(String result,String Subnode){
		        Element gcmResult=null;
		        Document doc = webService.parseXml(result);
		        NodeList nodes = doc.getElementsByTagName(Subnode);
		       	        if(nodes.getLength()>0) {
		        for (int i = 0; i <= nodes.getLength(); i++) {
		        	 gcmResult = (Element) nodes.item(i);
		             if(gcmResult!=null){
		            	 try {
		            	        verifyMessage=gcmResult.getElementsByTagName("StatusMessage").item(0).getTextContent();	 
		            	    }catch (Exception e) {	    }
		            	 try {
		            	        verifyStatus=gcmResult.getElementsByTagName("Status").item(0).getTextContent();
		            	    }catch (Exception e) { }
		            	 try {
		            	        walletId=gcmResult.getElementsByTagName("PassWalletID").item(0).getTextContent();	 
		            	    }catch (Exception e) {	    }
		            						       }
		        }	
		        }
			}
		  /**
		   * Follows the same pattern for the customer fields. A CustID that is missing or not an
		   * integer leaves custId unchanged; its initial 0 fails the custId>0 login check in
		   * onPostExecute.
		   */
		  public void parseCustomerDetails(String result,String Subnode){
		        Element gcmResult=null;
		        Document doc = webService.parseXml(result);
		        NodeList nodes = doc.getElementsByTagName(Subnode);
		       	        if(nodes.getLength()>0) {
		        for (int i = 0; i <= nodes.getLength(); i++) {
		        	 gcmResult = (Element) nodes.item(i);
		             if(gcmResult!=null){
		            	 try {
		            	        custId=Integer.parseInt(gcmResult.getElementsByTagName("CustID").item(0).getTextContent());	 
		            	    }catch (Exception e) {	    }
		            	 try {
		            	        customerName=gcmResult.getElementsByTagName("CustName").item(0).getTextContent();
		            	    }catch (Exception e) { }
		            	 try {
		            	        customerEmail=gcmResult.getElementsByTagName("CustEmail").item(0).getTextContent();	 
		            	    }catch (Exception e) {	    }
		            	 try {
		            	        customerMobile=gcmResult.getElementsByTagName("CustMobile").item(0).getTextContent();
		            	    }catch (Exception e) { }
		            						       }
		        }	
		        }
			}
		
		  
		  /**
		   * Fills feedbackMessage and feedbackStatus in the same way; it is used for the
		   * forgot-password reply.
		   */
		  public void parseFeedbackStatus(String result,String Subnode){
		        Element gcmResult=null;
		        Document doc = webService.parseXml(result);
		        NodeList nodes = doc.getElementsByTagName(Subnode);
		       	        if(nodes.getLength()>0) {
		        for (int i = 0; i <= nodes.getLength(); i++) {
		        	 gcmResult = (Element) nodes.item(i);
		             if(gcmResult!=null){
		            	 try {
		            	        feedbackMessage=gcmResult.getElementsByTagName("StatusMessage").item(0).getTextContent();	 
		            	    }catch (Exception e) {	    }
		            	 try {
		            	 feedbackStatus=gcmResult.getElementsByTagName("Status").item(0).getTextContent();	 
		            	    }catch (Exception e) {	    }
		            						       }
		        }	
		        }
			}
		  
		  /**
		   * Fills loginMessage and loginStatus. It also runs on version check replies, so these
		   * fields can hold values from that reply until a login reply replaces them.
		   */
		  public void parseLoginStatus(String result,String Subnode){
		        Element gcmResult=null;
		        Document doc = webService.parseXml(result);
		        NodeList nodes = doc.getElementsByTagName(Subnode);
		       	        if(nodes.getLength()>0) {
		        for (int i = 0; i <= nodes.getLength(); i++) {
		        	 gcmResult = (Element) nodes.item(i);
		             if(gcmResult!=null){
		            	 try {
		            	        loginMessage=gcmResult.getElementsByTagName("StatusMessage").item(0).getTextContent();	 
		            	    }catch (Exception e) {	    }
		            	 try {
		            	        loginStatus=gcmResult.getElementsByTagName("Status").item(0).getTextContent();
		            	    }catch (Exception e) { }
		            						       }
		        }	
		        }
			}
		  
		  
		  /**
		   * Reads the version and update settings. Numeric tags go through Integer.parseInt, so a
		   * non-numeric value is ignored like a missing one. The Activity text is split on commas
		   * only when it has more than one character; for example, "Home,Search" gives two names.
		   */
		  public void parseAppVersion(String result,String Subnode){
			        Element gcmResult=null;
			        Document doc = webService.parseXml(result);
			        NodeList nodes = doc.getElementsByTagName(Subnode);
			       	        if(nodes.getLength()>0) {
			        for (int i = 0; i <= nodes.getLength(); i++) {
			        	 gcmResult = (Element) nodes.item(i);
			             if(gcmResult!=null){
			            	 try {
			            	        appName=gcmResult.getElementsByTagName("AppName").item(0).getTextContent();
			            	    }catch (Exception e) { }
			            	 try {
			            	        versionName=gcmResult.getElementsByTagName("VersionName").item(0).getTextContent();	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	        versionCode=Integer.parseInt(gcmResult.getElementsByTagName("VersionCode").item(0).getTextContent());	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	        downloadType=Integer.parseInt(gcmResult.getElementsByTagName("AppDownloadType").item(0).getTextContent());	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	     activityList=gcmResult.getElementsByTagName("Activity").item(0).getTextContent();
			            	     if(activityList!=null && activityList.length()>1){
			            	       activityNames=activityList.split(",");
				            	     }
			            	    }catch (Exception e) {	    }
			            	 try {
			            	        whatsNew=gcmResult.getElementsByTagName("WhatsNew").item(0).getTextContent();	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	        displayFlag=Integer.parseInt(gcmResult.getElementsByTagName("IsDisplayDisplay").item(0).getTextContent());	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	        isUploading=Integer.parseInt(gcmResult.getElementsByTagName("IsApplicationUploading").item(0).getTextContent());	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	     uploadingMessage=gcmResult.getElementsByTagName("UploadingMessage").item(0).getTextContent();
			            	    }catch (Exception e) {	    }          	 
			            	 try {
			            	        surchargeFlag=gcmResult.getElementsByTagName("IsSurcharge").item(0).getTextContent();	 
			            	    }catch (Exception e) {	    }
			            	 try {
			            	        activityList=gcmResult.getElementsByTagName("Activity").item(0).getTextContent();
			            	        if(activityList!=null && activityList.length()>1){
					            	       activityNames=activityList.split(",");	
					            	     }
			            	    }catch (Exception e) {	    }
			            						       }
			        }	
			        }
				}
		 
		 
		 /**
		  * Shows a cancelable wait dialog, skipped while the activity is finishing, and starts the
		  * version check. It is called from onCreate and again after each empty reply, so it
		  * repeats until the server answers.
		  */
		 public void checkAppVersion(){
			  
			    try{
			    	progressDialog = new ProgressDialog(this);
			    	progressDialog.setIndeterminate(true);
			    	progressDialog.setMessage(getString(R.string.PleaseWait));
			    	progressDialog.setCancelable(true);
			    	if(!isFinishing()){
			    	progressDialog.show();
			    	}
			    	 }catch (Exception e) {
			    	}
			    new ServerTask("ApplicationVersionCheck").execute("ApplicationVersionCheck", requestBuilder.buildVersionCheckRequest(0));
			}	 
		  
		  
	      
	 	 /**
	 	  * Each instance runs one SOAP call. execute takes the service method name and the request
	 	  * body, and taskName chooses how onPostExecute handles the reply.
	 	  */
	 	 public class ServerTask extends AsyncTask<String, Void, String> {
	 	     final LoginActivity loginActivity = LoginActivity.this;
	 	     String taskName="";
	 		    public ServerTask(String taskName){
	 		    
	 		    	this.taskName=taskName;
	 		    }
	 		    
	 		     /**
	 		      * Runs off the UI thread with params[0] as the method and params[1] as the body;
	 		      * the reply string goes to onPostExecute unchanged.
	 		      */
	 		     protected String doInBackground(String... params) {
	 		    	 
	 		       return webService.callService(params[0],params[1]);
	 		     }
	 		     
	 		     protected void onPostExecute(String result) {
	 		    	// An empty reply counts as a network failure: the version check shows a
	 		    	// message and retries, and any other task opens InternetErrorActivity.
	 		    	if(result.equals("")){
	 		    	 try{progressDialog.dismiss();}catch(Exception e){}	
	 		    		if(taskName.equals("ApplicationVersionCheck")){
	 		    			DialogUtils.showMessage(LoginActivity.this, getString(R.string.networkConnection));
	 						 checkAppVersion();
	 		    		}
	 		    		else{
	 		    	Intent intent=new Intent(LoginActivity.this, InternetErrorActivity.class);
   					startActivity(intent);
	 		    		}
   				}else{
	 		    	// This chain handles login, forgot-password and wallet replies; the version
	 		    	// check reply has no branch here and is handled by the separate block after
	 		    	// it.
	 		    	if(taskName.equals("MyBookingLogin")){
	 		    		 try{
	 		        		 if(progressDialog!=null && progressDialog.isShowing()){
	 		        			 progressDialog.dismiss();	        			
	 		        		 }
	 		        		 }catch(Exception e){}
	 		        		// Customer details come from LoginDetails elements and the status from
	 		        		// StatusMessage elements of the same reply.
	 		        		parseCustomerDetails(result, "LoginDetails");
	 		        		parseLoginStatus(result, "StatusMessage");
	 		        		// Success needs both a Status of exactly "1" and a positive customer
	 		        		// id.
	 		        		if("1".equals(loginStatus) && custId>0){
	 	 	        	
	 		        			// The session is saved before wallet verification, so the customer
	 		        			// stays logged in whatever that step returns.
	 		        			sessionStore.saveLoginDetails(true, customerName,customerMobile,customerEmail);
			                 	sessionStore.setCustomerId(custId);
			                 	sessionStore.savePassword(passwordField.getText().toString());
			                 	sessionStore.setLoggedIn(true);
			                	try{
				                	// A new non-cancelable dialog replaces the dismissed one while
				                	// the wallet request runs.
				                	progressDialog = new ProgressDialog(LoginActivity.this);
					        		progressDialog.setIndeterminate(true);
					        		progressDialog.setMessage(getString(R.string.PleaseWait));
					        		progressDialog.setCancelable(false);
				                	progressDialog.show();
	 			                   	}catch(Exception e){}
	 		                 		// The wallet request reuses the parsed customer fields and the
	 		                 		// typed password; companyId was read from the session in
	 		                 		// onCreate.
	 		                 		new ServerTask("GetVerifyWalletAccount").execute("GetVerifyWalletAccount",requestBuilder.buildVerifyWalletAccountRequest(customerEmail,String.valueOf(custId),customerMobile,customerName,passwordField.getText().toString(),customerMobile,companyId));	 		                 	
			                 	}else{
			                 		 // On a failed login, the server's message is shown, and the
			                 		 // OK listener receives this task.
			                 		 AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
	 	 	        				 builder1.setMessage(loginMessage)
	 	 	        				.setTitle(getString(R.string.alert))
	 	 	        				.setCancelable(false)
	 	 	        				.setPositiveButton("OK",
	 	 	        						new LoginDialogCancelListener(this));
	 	 	        				AlertDialog alert = builder1.create();
	 	 	        				alert.show();
			                 	}
	 		    	}else if(taskName.equals("ForgetPassword")) 	    	{
	 		    		 try{
	 		        		 if(progressDialog!=null && progressDialog.isShowing()){
	 		        			 progressDialog.dismiss();	        			
	 		        		 }
	 		        		 }catch(Exception e){}		      		       		
	 		  		parseFeedbackStatus(result,"SendFeedBack");
	 		        		// The status is compared ignoring case; both outcomes show the
	 		        		// server's message but with different OK listeners.
	 		        		if("1".equalsIgnoreCase(feedbackStatus)){
	 		        			 AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
	 	 	        				 builder1.setMessage(feedbackMessage)
	 	 	        				.setTitle(R.string.Alert)
	 	 	        				.setCancelable(false)
	 	 	        				.setPositiveButton("OK",
	 	 	        						new LoginDialogDismissListener(this));
	 	 	        				AlertDialog alert = builder1.create();
	 	 	        				alert.show();
	 		        		}else{
	 		        			AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
	 	 	        				 builder1.setMessage(feedbackMessage)
	 	 	        				.setTitle(getString(R.string.alert))
	 	 	        				.setCancelable(false)
	 	 	        				.setPositiveButton("OK",
	 	 	        						new LoginDialogBackListener(this));
	 	 	        				AlertDialog alert = builder1.create();
	 	 	        				alert.show();
	 		        			}
	 		    		}else if(taskName.equals("GetVerifyWalletAccount")){
	 		    			 try{
		 		        		 if(progressDialog!=null && progressDialog.isShowing()){
		 		        			 progressDialog.dismiss();	        			
		 		        		 }
		 		        		 }catch(Exception e){}
		 		    			parseWalletVerification(result,"VerifyWalletAccount");
	 		    			// Only a non-"1" status with a non-empty message stops navigation.
	 		    			// Success stores the wallet id, and a failure without a message goes
	 		    			// to the home screen just like success.
	 		    			if("1".equalsIgnoreCase(verifyStatus)){
	 		    				sessionStore.setWalletId(walletId);
	 		    				 Intent home = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
						          // NEW_TASK with CLEAR_TASK removes the earlier activities of the
						          // task, so pressing back from the home screen doesn't lead back
						          // here.
						          home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						          startActivity(home);
					              finish();
					              try{	ActivityUtils.applyTransition(LoginActivity.this);}catch(Exception e){}
	 		    			}else if(!TextUtils.isEmpty(verifyMessage)){
	 		    				 AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
	 	  	        				 builder.setMessage(verifyMessage)
	 	  	        				.setTitle("Wallet Verification")
	 	  	        				.setCancelable(false)
	 	  	        				.setPositiveButton("OK",
	 	  	        						new LoginDialogProceedListener(this));
	 	  	        				AlertDialog alert = builder.create();
	 	  	        			alert.show();
	 		    				
	 		    			}
	
	 		    			else{
	 		    				  Intent home = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
						          home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						          startActivity(home);
					              finish();
					              try{	ActivityUtils.applyTransition(LoginActivity.this);}catch(Exception e){}
					              
	 		    			}
	 		    		}
	 		    	}
	 		    	
	 		    	// This block runs after the chain above and handles only the version check
	 		    	// reply.
	 		    	if(!result.equals("") && taskName.equals("ApplicationVersionCheck")){         
	 			        
	 		    		 try{
	 		        		 if(progressDialog!=null && progressDialog.isShowing()){
	 		        			 progressDialog.dismiss();	        			
	 		        		 }
	 		        		 }catch(Exception e){}			       		
	 		  		parseAppVersion(result,"ApplicationVersion");
	 		  		 parseLoginStatus(result, "StatusMessage");
		  		  // The parsed server settings are saved on every version check reply, including values
		  		  // left over from earlier replies.
		  		  appInfoStore.saveVersionInfo(versionCode,versionCode,downloadType);	
		  		  appInfoStore.saveUpdateInfo(displayFlag,whatsNew,isUploading,uploadingMessage,surchargeFlag);
		  		  if(activityList!=null && activityList.length()>1 && activityNames.length>17){
		  		  // saveActivityList takes exactly 18 names, indices 0 to 17; a shorter list keeps the stored one.
		  		  appInfoStore.saveActivityList(activityNames[0],activityNames[1],activityNames[2],activityNames[3],activityNames[4],activityNames[5],activityNames[6],activityNames[7],activityNames[8],activityNames[9],activityNames[10],activityNames[11],activityNames[12],activityNames[13],activityNames[14],activityNames[15],activityNames[16],activityNames[17]);
		  		  }
		             		    	}
	 		    }
	 		    
	 	 	}
	       
	      
	 	 /**
	 	  * Back opens the navigation screen and closes this one, instead of returning to whichever
	 	  * screen came before.
	 	  */
	 	 public void onBackPressed() {
	 			this.startActivity(new Intent(this,NavigationDrawerActivity.class));
	 			this.finish();
	 			try{ ActivityUtils.applyTransition(this);}catch(Exception e){}	
	 		}
	       @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		backButton=(ImageView) findViewById(R.id.img_action_back);
		backButton.setOnClickListener(new LoginNavigateListener(this));
		TextView titletx=(TextView)findViewById(R.id.txt_toolbar_title);
		titletx.setText(getString(R.string.SignIn));
		// The crash handler becomes the default for every thread of the process, not only for this
		// screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(LoginActivity.this,"LoginActivity"));
   		uiHelper=new ActivityHelper(this);
		loginButton=(Button)findViewById(R.id.btnlogin);
		signText=(TextView)findViewById(R.id.txt_sign);
		 // companyId is read once here from the saved session and is later sent in the wallet
		 // request.
		 companyId=sessionStore.getCompanyId();
		emailField=(EditText)findViewById(R.id.txtEmail_login);
		passwordField=(EditText)findViewById(R.id.rg_login_password);
	  	appInfoStore=new SessionManager(this);
	     	// Below Gingerbread, a random 16-character id of lowercase letters and digits is made
	     	// on each launch; newer devices use ANDROID_ID. Either way, the id goes into the
	     	// static SplashScreen.deviceId.
	     	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	        char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	        StringBuilder sb = new StringBuilder();
	        Random random = new Random();
	        for (int i = 0; i < 16; i++) {
	            char c = chars[random.nextInt(chars.length)];
	            sb.append(c);
	        }
	        randomDeviceId = sb.toString();
	        SplashScreen.deviceId=randomDeviceId;
	    } else {
	    	 SplashScreen.deviceId=android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	    }
	     	// pInfo stays null if the lookup throws; the error is only logged.
	     	PackageInfo pInfo = null;
			try {
				pInfo =getPackageManager().getPackageInfo(getPackageName(), 0);
			}catch (Exception e) {
				e.printStackTrace();
			} 			
	     		     	appInfoStore.saveAppInfo(pInfo.versionCode, pInfo.versionName);
	     	         // Device and version details are copied into static DeviceInfo fields.
	     	         // Each copy has its own try, so one failure does not skip the rest.
	     	         try{ DeviceInfo.deviceId=SplashScreen.deviceId;}catch(Exception e){ e.printStackTrace();}
	     	     	try{ DeviceInfo.versionCode =pInfo.versionCode;}catch(Exception e){ e.printStackTrace();}
	     	     	try{ DeviceInfo.versionName=pInfo.versionName;}catch(Exception e){ e.printStackTrace();}
	 				try{DeviceInfo.deviceModel=Build.MODEL +" :: "+ Build.VERSION.RELEASE;}catch(Exception e){ e.printStackTrace();}	     
	      		// The version check starts before the click listeners are set; each listener
	      		// receives this activity.
	      		checkAppVersion();
	      	loginButton.setOnClickListener(new LoginClickListener(this));
	      	
	  findViewById(R.id.txt_sign).setOnClickListener(new LoginRegisterClickListener(this));
      findViewById (R.id.txt_forgetpassword).setOnClickListener(new LoginForgotPasswordListener(this));
	}
}
