/*
 * Runs the app's home screen: a navigation drawer and a journey search form with source and
 * destination city inputs, onward and return dates and a rotating banner. Drawer entries open
 * other screens, or open DisabledActivity when a comma-separated flag read from the session is
 * "0". onCreate fills the form from session values and local database caches, and starts an
 * ApiTask only when a cache is empty. The task calls the web service on a worker thread, and its
 * onPostExecute picks a parser and a UI or storage update by request name. The two static date
 * picker fragments read and write only the activity's date TextViews, found by id, and never its
 * Date fields.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.booking.prefs.DatabaseHelper;
import app.booking.prefs.SessionManager;
import app.booking.core.model.City;
import app.booking.core.model.JourneyData;
import app.booking.core.model.SeatStatus;
import app.booking.core.model.SplashScreenItem;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import app.booking.core.util.ActivityUtils;
import app.booking.core.util.CrashHandler;
import app.booking.core.util.DialogUtils;

/**
 * Acts as the click listener for the drawer rows and buttons registered in onCreate. Every other
 * view gets its own listener object, built with this activity.
 */
public class NavigationDrawerActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout galleryLayout;
    private ImageView swapImage;
    /**
     * Drawer menu rows. highlightMenuItem toggles the selected state of seven of them, and onClick
     * matches all but privacyLayout by id or by identity.
     */
    private LinearLayout homeLayout, myBookingsLayout, cancellationLayout, feedbackLayout, aboutUsLayout, contactUsLayout,
            shareLayout, ratingLayout, termsLayout, privacyLayout;
    /**
     * Drawer buttons. logoutButton reads Login for guests and Logout for signed-in users, and its
     * click branch uses the same session test.
     */
    private Button exitButton, updateButton, logoutButton;
    private TextView userNameText;
    private TextView mobileText;
    private TextView emailText;
    private TextView walletText;
    /**
     * Shown only when settings flag index 9 is "1".
     */
    private LinearLayout walletLayout;
    TextView recentText;
    Button todayButton, tomorrowButton;
    private ImageButton calendarButton, returnCalendarButton;
    /**
     * calendarHintText is hidden or shown together with the return-date card and its button by
     * settings flag index 10.
     */
    TextView calendarHintText, journeyDateText, returnJourneyDateText;

    private CardView calendarCard;
    LinearLayout calendarLayout;

    /**
     * Typed city inputs. Their suggestion adapters come from cached city names in onCreate, or
     * from the sources and destinations replies.
     */
    AutoCompleteTextView sourceCityInput, destinationCityInput;
    private Spinner sourceSpinner;
    Spinner destinationSpinner;


    /**
     * Onward date pieces (weekday, day of month, month, year) and their return-date counterparts.
     * The return set gets today only as hints, so its text stays empty until a return date is
     * picked.
     */
    private TextView dayNameText, dayOfMonthText, monthText, yearTextView,
            returnDayNameText, returnDayOfMonthText, returnMonthText, returnYearText;

    /**
     * Shared Calendar. selectTodayJourney and selectTomorrowJourney each reset it from
     * selectedDate before formatting, so calls do not build on each other.
     */
    private Calendar calendar;
    /**
     * EEEE gives the full weekday name and dd-MM-yyyy the compact text shown in journeyDateText.
     * Both use the device locale.
     */
    SimpleDateFormat dayNameFormat, fullDateFormat;
    private SimpleDateFormat dayOfMonthFormat, monthFormat, yearFormat;
    /**
     * Set to the moment onCreate runs. Today and tomorrow are both counted from it, not from the
     * time of the button press.
     */
    private Date selectedDate;
    /**
     * Onward and return dates. onCreate replaces both with the creation day formatted and parsed
     * back, which drops the time of day.
     */
    private Date journeyDate, returnDate;
    String dayName, fullDate;
    private String dayOfMonth, monthName, yearText;

    /**
     * One progress dialog shared by the city load and the version check. The reply handler
     * dismisses it when a reply or an empty result arrives.
     */
    ProgressDialog progressDialog;
    /**
     * The builder makes each request body and the client sends it and parses the XML reply. Every
     * ApiTask uses these two instances.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webService = new WebServiceClient();
    private String emptyText = "";
    private int selectionState = 0;
    /**
     * Filled by parseSourceCities and then written through databaseHelper.insertCities.
     */
    List<City> cities;
    ArrayAdapter<String> sourceAdapter;
    private ArrayAdapter<String> destinationAdapter;
    /**
     * DatabaseHelper used for discounts, banners and seat statuses. onDestroy closes it.
     */
    private DatabaseHelper cacheDatabase;
    /**
     * Seat status rows. An empty cache starts the GetApplicationExtraSettings request, whose
     * parsed rows are appended here and then stored.
     */
    private List<SeatStatus> seatStatuses;
    SessionManager sessionManager;
    DatabaseHelper databaseHelper;
    /**
     * Source city names, read from the database in onCreate and again after each insert of server
     * cities.
     */
    String[] sourceCityNames;
    /**
     * Parallel to destinationNames. Index 0 holds 0 for the prompt entry, and element i of the
     * reply fills index i + 1.
     */
    private int[] destinationIds;
    String[] destinationNames;

    /**
     * When destinationRestored is 1, the destinations reply re-applies savedDestinationName if the
     * new list still contains it.
     */
    int userCode, activeTab = 0, destinationRestored = 0, destinationPosition;
    String screenTitle = "SelectJourney Activity", destinationCityName, sourceCityName, savedDestinationName = "";
    /**
     * displayFlag and uploadingFlag start from the session and are overwritten by parseAppVersion.
     * A value of 1 enables the matching message dialog.
     */
    int sourceCityId, destinationCityId, uploadingFlag, displayFlag;
    SplashScreenItem firstDiscount;
    private int userType = 0;
    /**
     * Slideshow counters. Each count is set to its list size and each index to 0 just before the
     * first run of its runnable.
     */
    int bannerCount = 0, bannerIndex = 0, bannerDelay = 0, discountCount = 0, discountIndex = 0, bannerStep = 0;

    /**
     * Filled by parseAppVersion. updateType picks which update dialog shows, and surcharge is
     * saved to the session both as an int and as a string.
     */
    private int updateType, surcharge;
    private String latestAppName;
    private String latestVersionName;
    private String statusCode, statusMessage;
    String whatsNew, uploadingMessage;
    /**
     * installedVersionCode comes from PackageInfo in onCreate and is compared with
     * latestVersionCode from the version reply.
     */
    private int latestVersionCode, installedVersionCode;
    String fullName, mobile, email;


    /**
     * Per-menu flags from the session settings string split on commas. The indices read here are
     * 0, 2, 3, 9, 10, 14, 15 and 16, so reading index 16 needs at least 17 entries. A "0" sends
     * the user to DisabledActivity.
     */
    String[] enabledMenus;


    /**
     * autoSlideHandler drives the home banner and bannerHandler the discount slideshow.
     * autoSlideHandler stays null when no banners are cached.
     */
    Handler autoSlideHandler, bannerHandler;
    private Runnable autoSlideRunnable;
    Runnable bannerRunnable;

    ImageView bottomBannerImage;
    /**
     * Set by the first back press so that a second press exits. Closing the drawer with back
     * clears it.
     */
    boolean backPressedOnce = false;
    String returnFullDate, returnDateValue, returnDayName;
    /**
     * Holds the latest logout, exit or update dialog. Each new dialog replaces the reference to
     * the previous one.
     */
    Dialog exitDialog;
    /**
     * Clears the selected state on seven drawer rows, then sets it on the row passed in. When that
     * row is one of the seven, exactly one of them ends up selected. The share, rating, terms and
     * privacy rows are not touched.
     */
    private void highlightMenuItem(LinearLayout clickedLayout) {

        homeLayout.setSelected(false);
        myBookingsLayout.setSelected(false);
        cancellationLayout.setSelected(false);
        feedbackLayout.setSelected(false);
        aboutUsLayout.setSelected(false);
        contactUsLayout.setSelected(false);
        galleryLayout.setSelected(false);

        clickedLayout.setSelected(true);
    }

    /**
     * Cached discount items. In onCreate the first item's imageUrl decides whether the discount
     * dialog shows.
     */
    List<SplashScreenItem> discounts;
    private List<SplashScreenItem> discountExtras;
    /**
     * Cached banner items. A non-empty list starts the BannerRotationTask at the end of onCreate.
     */
    List<SplashScreenItem> banners;
    DrawerLayout mDrawerLayout;

    /**
     * Shows a title-less dialog with the discount image and a close button. Discounts and their
     * extras are reloaded from the cache on each call. With at least one discount, discountCount
     * and discountIndex are reset and the SlideshowRunnable gets the image view and is run once.
     * Any exception from starting the slideshow is swallowed, so the dialog still shows.
     */
    private void showDiscountDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activit_discount);
        // Back presses and outside taps do not dismiss it. The close button's listener is handed
        // this dialog.
        dialog.setCancelable(false);
        // The window background is transparent, so only the layout's own drawing shows around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView discountImage = (ImageView) dialog.findViewById(R.id.btnimgdis);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);


        // These fresh lists are replaced at once by the cached ones. The null check below covers
        // the cache returning null.
        discounts = new ArrayList<>();
        discountExtras = new ArrayList<>();
        discounts=cacheDatabase.getDiscounts();
        discountExtras = cacheDatabase.getDiscountExtras();

        if(discounts!=null && discounts.size()>0){
            try {
                discountCount = discounts.size();
                discountIndex=0;
                bannerHandler = new Handler();
                bannerRunnable = new SlideshowRunnable(NavigationDrawerActivity.this,discountImage);
                // run is called directly on the main thread for the first frame, not posted to the
                // handler.
                bannerRunnable.run();
            }
            catch (Exception e){}
        }

        // The listener receives both the activity and the dialog.
        btnClose.setOnClickListener(new CitySourcesClickListener(NavigationDrawerActivity.this,dialog));
        dialog.show();
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        // Replaces the process-wide default handler, so an uncaught exception on any thread
        // reaches CrashHandler with this tag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "HomeActivity"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) findViewById(R.id.title_toolbar);
        mTitle.setText(getResources().getString(R.string.app_name));




        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);



        // Links the drawer to the toolbar's navigation icon. syncState makes the icon match the
        // drawer's current open state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);




        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        sessionManager = new SessionManager(this);
        // Splitting on commas gives one "0" or "1" style entry per menu, addressed by position.
        enabledMenus = (sessionManager.getAppSettings().split(","));

        userNameText = (TextView) findViewById(R.id.tv_userName);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        emailText = (TextView) findViewById(R.id.tv_email);


        // Drawer rows and buttons all get this activity as their click listener below, so onClick
        // tells them apart by id or identity.
        homeLayout = (LinearLayout) findViewById(R.id.linearHome);
        myBookingsLayout = (LinearLayout) findViewById(R.id.linearMyBookings);
        cancellationLayout = (LinearLayout) findViewById(R.id.linearCancellation);
        galleryLayout = (LinearLayout) findViewById(R.id.linearGallery);
        feedbackLayout = (LinearLayout) findViewById(R.id.linearFeedback);
        aboutUsLayout = (LinearLayout) findViewById(R.id.linearAboutUs);
        contactUsLayout = (LinearLayout) findViewById(R.id.linearContactUs);
        shareLayout = (LinearLayout) findViewById(R.id.linearShareApp);
        ratingLayout = (LinearLayout) findViewById(R.id.linearratingreview);
        termsLayout = (LinearLayout) findViewById(R.id.linearTermsAndCondition);
        privacyLayout = (LinearLayout) findViewById(R.id.linearPrivacyPolicy);
        updateButton = (Button) findViewById(R.id.ivMenuUpdate);
        logoutButton = (Button) findViewById(R.id.ivMenuLogout);
        exitButton = (Button) findViewById(R.id.ivMenuExit);
        walletText = findViewById(R.id.txtwallet);
        walletLayout = findViewById(R.id.linearwallet);



        homeLayout.setOnClickListener(this);
        myBookingsLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        ratingLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installed versionCode is later compared with the server's VersionCode in the version
        // check reply.
        installedVersionCode = pInfo.versionCode;

        // userType is sent with the version check, and userCode with the sources and settings
        // requests. Both come from getUserCode.
        userType = sessionManager.getUserCode();
        fullName = sessionManager.getLoginName();
        mobile = sessionManager.getLoginMobile();
        email = sessionManager.getLoginEmail();

        // Guests see Login on the button and a greeting in the mobile field. Signed-in users see
        // their stored name, mobile and email.
        if(sessionManager.isLoggedIn()==false){
            logoutButton.setText("Login");
            mobileText.setText("Hi Guest");
        }
        else {
            userNameText.setText(fullName);
            mobileText.setText(mobile);
            emailText.setText(email);
            logoutButton.setText("Logout");
        }

        // Flag index 9 shows or hides the wallet entry. Its click branch has no flag check of its
        // own.
        if(enabledMenus[9].equals("1")){
            walletLayout.setVisibility(View.VISIBLE);
        }
        else {
            walletLayout.setVisibility(View.GONE);
        }

        recentText = (TextView) findViewById(R.id.btn_recent);

        recentText.setOnClickListener(new OpenRecentSearchListener(this));

        todayButton = (Button) findViewById(R.id.btnSelectJorneyToday);
        tomorrowButton = (Button) findViewById(R.id.btnSelectJorneyTomorrow);

        // Each date shortcut button gets its own listener object holding this activity.
        todayButton.setOnClickListener(new TodayJourneyClickListener(this));
        tomorrowButton.setOnClickListener(new NavigationMenuClickListener(this));

        sourceCityInput = (AutoCompleteTextView) findViewById(R.id.actv_SourceCity);
        destinationCityInput = (AutoCompleteTextView) findViewById(R.id.actv_DestiCity);

        cities = new ArrayList<>();

        sessionManager = new SessionManager(this);
        databaseHelper = new DatabaseHelper(this);
        enabledMenus = (sessionManager.getAppSettings().split(","));

        // The journey type is reset to 0 every time this screen is created.
        sessionManager.setJourneyType(0);
        userCode = sessionManager.getUserCode();

        calendarCard = (CardView) findViewById(R.id.rl_calender_r);
        calendarLayout = (LinearLayout) findViewById(R.id.rl_calender);

        dayNameText = (TextView) findViewById(R.id.tv_day);
        dayOfMonthText = (TextView) findViewById(R.id.tv_date);
        monthText = (TextView) findViewById(R.id.tv_month);
        yearTextView = (TextView) findViewById(R.id.tv_year);
        calendarButton = (ImageButton) findViewById(R.id.ib_Calender);

        returnDayNameText = (TextView) findViewById(R.id.tv_day_r);
        returnDayOfMonthText = (TextView) findViewById(R.id.tv_date_r);
        returnMonthText = (TextView) findViewById(R.id.tv_month_r);
        returnYearText = (TextView) findViewById(R.id.tv_year_r);
        returnCalendarButton = (ImageButton) findViewById(R.id.ib_Calender_r);

        sourceSpinner = (Spinner) findViewById(R.id.sp_SourceCity);
        destinationSpinner = (Spinner) findViewById(R.id.sp_DestiCity);

        journeyDateText = (TextView) findViewById(R.id.txtSelJourneyDate);
        returnJourneyDateText = (TextView) findViewById(R.id.txtSelJourneyDate_r);
        calendarHintText = (TextView) findViewById(R.id.rcaltext);

        swapImage = (ImageView) findViewById(R.id.ib_swap);
        bottomBannerImage = (ImageView) findViewById(R.id.imgBottomBanner);

        // Update message flags and texts saved by an earlier version check. They decide which
        // message dialog shows further down.
        displayFlag=sessionManager.getDisplayFlag();
        uploadingFlag = sessionManager.getUploadingFlag();
        whatsNew=sessionManager.getWhatsNew();
        uploadingMessage = sessionManager.getUploadingMessage();

        cacheDatabase =  new DatabaseHelper(this);
        discounts=new ArrayList<>();
        banners=new ArrayList<>();
        discounts=cacheDatabase.getDiscounts();
        banners=cacheDatabase.getBanners();

        firstDiscount =new SplashScreenItem();

        // With no discounts, firstDiscount gets an empty imageUrl so the test below can read its
        // length. getDiscounts is assumed non-null here, since size() is called on it directly.
        if(discounts.size()>0){
            firstDiscount = discounts.get(0);
        }
        else {
            firstDiscount.imageUrl ="";
        }

        // Cities are loaded here only when no discount dialog is due: the first discount has no
        // image URL, or the discount was already shown. Otherwise showDiscountDialog runs and
        // onCreate sets no city adapter.
        if(firstDiscount.imageUrl == null || firstDiscount.imageUrl.length() <=0 || sessionManager.isDiscountShown()==true)
        {
            sourceCityNames = databaseHelper.getSourceCityNames();
            // One cached name or fewer counts as not loaded, so the sources request runs behind a
            // progress dialog. With two or more names, both inputs use the cached list at once.
            if(sourceCityNames !=null && sourceCityNames.length<=1) {
                try {
                    // Showing the dialog is wrapped so that a failure to show it does not stop the
                    // request below.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.pdLoadingCity));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                }

                // The request name is passed both to the constructor and as params[0], which
                // doInBackground stores again.
                new ApiTask("GetSources_B2CV2").execute(new String[]{"GetSources_B2CV2", requestBuilder.buildSourcesRequest(userCode)});
            }else {

                // Both inputs start with the full source list as suggestions. The destination
                // adapter is replaced when a destinations reply arrives.
                sourceAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.autocomplete_items, sourceCityNames);
                sourceCityInput.setAdapter(sourceAdapter);

                destinationAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.autocomplete_items, sourceCityNames);
                destinationCityInput.setAdapter(destinationAdapter);
            }

        }
        else {
            showDiscountDialog();
        }


        // An empty seat status cache starts a settings request. Its reply is appended to this same
        // list and then stored.
        seatStatuses = new ArrayList<>();
        seatStatuses = cacheDatabase.getSeatStatuses();
        if(seatStatuses.size()<=0) {
            new ApiTask("GetApplicationExtraSettings").execute(new String[]{"GetApplicationExtraSettings", requestBuilder.buildExtraSettingsRequest(userCode)});
        }

        // Flag index 10 set to "0" hides the return-date card, its hint text and its button. Any
        // other value shows all three.
        if(enabledMenus[10].equals("0")){
            calendarCard.setVisibility(View.GONE);
            calendarHintText.setVisibility(View.GONE);
            returnCalendarButton.setVisibility(View.GONE);
        }
        else {
            calendarCard.setVisibility(View.VISIBLE);
            calendarHintText.setVisibility(View.VISIBLE);
            returnCalendarButton.setVisibility(View.VISIBLE);
        }


        // A JourneyData extra prefills the inputs, names and ids. Each id goes through
        // Integer.parseInt, so a non-numeric id throws NumberFormatException here.
        if (getIntent().hasExtra("data") && getIntent().getExtras().getSerializable("data") != null) {
            JourneyData data = (JourneyData) getIntent().getExtras().getSerializable("data");

            if (data.sourceName != null && data.sourceName.length() > 0) {
                sourceCityInput.setText(data.sourceName);
                sourceCityInput.setSelection(data.sourceName.length());
                sourceCityName=data.sourceName;
                sourceCityId=Integer.parseInt(data.sourceId);
                try {
                    // Setting the text can start filtering and open the suggestion list, so the
                    // list is closed again.
                    sourceCityInput.dismissDropDown();
                }
                catch (Exception e){}

            }
            if (data.destinationName != null && data.destinationName.length() > 0) {
                destinationCityInput.setText(data.destinationName);
                destinationCityInput.setSelection(data.destinationName.length());
                destinationCityName=data.destinationName;
                destinationCityId=Integer.parseInt(data.destinationId);
            }
        }

        // With both flags at 1, whatsNew and uploadingMessage show together, one per line, but
        // only when both texts are non-empty. With one flag at 1, only that text shows. Each
        // dialog cannot be cancelled, so it stays until OK is pressed.
        if((displayFlag==1)&&(uploadingFlag==1)){
            if(whatsNew!=null&&!whatsNew.equals("")&&whatsNew.length()>0){
                if(uploadingMessage!=null&&!uploadingMessage.equals("")&&uploadingMessage.length()>0){
                    AlertDialog.Builder whatsNewBox = new AlertDialog.Builder(this);
                    whatsNewBox.setMessage(whatsNew+"\n"+uploadingMessage);
                    whatsNewBox.setCancelable(false);
                    whatsNewBox.setPositiveButton("OK", new NavigationDialogCancelListener(this));
                    whatsNewBox.create().show();
                }
            }
        }
        else if(displayFlag==1){
            if(whatsNew!=null&&!whatsNew.equals("")&&whatsNew.length()>0){
                AlertDialog.Builder whatsNewBox = new AlertDialog.Builder(this);
                whatsNewBox.setMessage(whatsNew);
                whatsNewBox.setCancelable(false);
                whatsNewBox.setPositiveButton("OK", new NavigationCancelListener(this));
                whatsNewBox.create().show();
            }
        }
        else if(uploadingFlag==1){
            if(uploadingMessage!=null&&!uploadingMessage.equals("")&&uploadingMessage.length()>0){
                AlertDialog.Builder whatsNewBox = new AlertDialog.Builder(this);
                whatsNewBox.setMessage(uploadingMessage);
                whatsNewBox.setCancelable(false);
                whatsNewBox.setPositiveButton("OK", new NavigationCancelDialogListener(this));
                whatsNewBox.create().show();
            }
        }

        // The onward date starts at today. The return fields get today only as hints and
        // returnFullDate stays empty, so no return date counts as chosen.
        calendar = Calendar.getInstance();
        selectedDate = new Date();
        journeyDate = selectedDate;
        returnDate = selectedDate;
        dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        dayOfMonthFormat = new SimpleDateFormat("dd", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        fullDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());


        // All five strings are formatted from the same instant. For example, day 5 becomes "05"
        // under dd, and the weekday comes out in the device language under EEEE.
        dayName = dayNameFormat.format(calendar.getTime());
        dayOfMonth = dayOfMonthFormat.format(calendar.getTime());
        monthName = monthFormat.format(calendar.getTime());
        yearText = yearFormat.format(calendar.getTime());
        fullDate = fullDateFormat.format(calendar.getTime());

        returnFullDate = "";

        dayNameText.setText(dayName);
        dayOfMonthText.setText(dayOfMonth);
        monthText.setText(monthName);
        yearTextView.setText(yearText);

        returnDayNameText.setHint(dayName);
        returnDayOfMonthText.setHint(dayOfMonth);
        returnMonthText.setHint(monthName);
        returnYearText.setHint(yearText);

        journeyDateText.setText(fullDate);
        try {
            // Formatting and parsing back strips the time of day, leaving midnight of the same day
            // in the default time zone.
            journeyDate = fullDateFormat.parse(fullDateFormat.format(selectedDate));
            returnDate = fullDateFormat.parse(fullDateFormat.format(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // City inputs get an item click listener and text watchers, and the destination spinner a
        // selection listener. Each one holds this activity.
        sourceCityInput.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
        sourceCityInput.addTextChangedListener(new NavigationSourceWatcher(this));

        destinationCityInput.addTextChangedListener(new NavigationDestinationWatcher(this));
        destinationSpinner.setOnItemSelectedListener(new NavigationCitySelectedListener(this));


        // The swap image, both date areas, both calendar buttons and Find Buses each get a
        // dedicated listener built with this activity.
        swapImage.setOnClickListener(new SearchValidationClickListener(this));
        calendarLayout.setOnClickListener(new DatePickerClickListener(this));
        calendarButton.setOnClickListener(new DatePickerClickListener2(this));

        calendarCard.setOnClickListener(new ReturnDatePickerClickListener(this));
        returnCalendarButton.setOnClickListener(new DatePickerClickListener3(this));

        findViewById(R.id.btn_FindBuses).setOnClickListener(new SearchRoutesClickListener(this));




        // Starts the banner rotation only when banners exist. With none, autoSlideHandler stays
        // null, and the catch blocks in onPause and onStop absorb that.
        if(banners!=null && banners.size()>0){
            try {
                bannerCount = banners.size();
                bannerIndex=0;
                autoSlideHandler = new Handler();
                autoSlideRunnable = new BannerRotationTask(NavigationDrawerActivity.this);
                // The first frame is run directly rather than posted to the handler.
                autoSlideRunnable.run();
            }
            catch (Exception ee){}

        }


        // Each city input gets its own touch listener holding this activity.
        sourceCityInput.setOnTouchListener(new ShowDropDownOnTouchListener(this));
        destinationCityInput.setOnTouchListener(new ShowDropDownOnTouchListener2(this));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from closing the cache database is ignored, so onDestroy finishes
        // normally.
        try {
            cacheDatabase.close();
        }
        catch (Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops queued banner frames while the screen is hidden. With no banners the handler
            // is null, and the resulting exception is caught.
            autoSlideHandler.removeCallbacks(autoSlideRunnable);
        }
        catch (Exception e){}

    }

    @Override
    public void onStop(){
        super.onStop();
        try {
            // Repeats the removal done in onPause. Removing callbacks that are not queued has no
            // effect.
            autoSlideHandler.removeCallbacks(autoSlideRunnable);
        }
        catch (Exception e){}
    }

    /**
     * Sends one request on a worker thread and handles the reply on the main thread. params[0] is
     * the request name and params[1] the request body. In onPostExecute the name chooses which
     * parser and update run, and unknown names do nothing.
     */
    public class ApiTask extends AsyncTask<String, Void, String> {

        final NavigationDrawerActivity activity = NavigationDrawerActivity.this;
        String requestName;

        public ApiTask(String requestCode) {
            this.requestName = requestCode;
        }


        @Override
        protected String doInBackground(String... params) {
            // Overwrites the name given to the constructor with params[0]. In every call in this
            // class both are the same string.
            requestName = params[0];
            // Runs off the main thread, so the network wait does not block the UI.
            return webService.callService(params[0], params[1]);
        }


        @Override
        protected void onPostExecute(String result) {

            // An empty reply counts as a failed call. The progress dialog closes and
            // InternetErrorActivity opens with this screen named as the caller.
            if(result.equals("")){
                try {
                    if(progressDialog!=null){
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }
                catch (Exception e){}
                Intent intent = new Intent(NavigationDrawerActivity.this, InternetErrorActivity.class);
                intent.putExtra("caller", "NavigationDrawerActivity");
                startActivity(intent);
            }
            else{


                // Cities are stored first and the names are read back from the database, so the
                // adapter shows what the database returns. The adapter here uses the spinner_item
                // layout, not the autocomplete_items layout used in onCreate.
                if(requestName.equals("GetSources_B2CV2")){
                    try {
                        if(progressDialog!=null){
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    }
                    catch (Exception e){}
                    // A parse or database exception is swallowed, and the source input keeps its
                    // earlier adapter.
                    try{
                        parseSourceCities(result,"ITSSources");
                        databaseHelper.insertCities(cities);
                        sourceCityNames = databaseHelper.getSourceCityNames();
                        sourceAdapter = new ArrayAdapter<String>(NavigationDrawerActivity.this.getApplicationContext(), R.layout.spinner_item, sourceCityNames);
                        sourceCityInput.setAdapter(sourceAdapter);

                    }
                    catch (Exception e){}
                }
                else if(requestName.equals("GetDestinationsBasedOnSource")){
                    try {
                        if(progressDialog!=null){
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    }
                    catch (Exception e){}

                    try{
                        parseDestinationCities(result,"ITSDestinations");
                        // destinationNames carries the prompt at index 0, so the prompt is part of
                        // the suggestion list. requestFocus then moves the cursor to the
                        // destination input.
                        destinationAdapter = new ArrayAdapter<String>(NavigationDrawerActivity.this.getApplicationContext(), R.layout.spinner_item, destinationNames);
                        destinationCityInput.setAdapter(destinationAdapter);
                        destinationCityInput.requestFocus();

                        // When restoring, a saved name still on offer is set as the text and its
                        // id is looked up from the database by name. A saved name not in the list
                        // clears the input and name and sets the id to 0.
                        if(destinationRestored==1){
                            if(Arrays.asList(destinationNames).contains(savedDestinationName)){
                                destinationCityInput.setText(savedDestinationName);
                                destinationCityName=destinationCityInput.getText().toString();
                                destinationCityId=databaseHelper.getCityId(destinationCityName);
                            }
                            else {
                                destinationCityInput.setText("");
                                destinationCityName="";
                                destinationCityId=0;
                            }

                        }
                    }
                    catch (Exception e){}

                }
                else if(requestName.equals("GetApplicationExtraSettings")){
                    // Rows are appended to seatStatuses and then written to the cache. Unlike the
                    // other branches, this one has no try block.
                    parseSeatStatuses(result,"IB2C_SeatLayoutColor");
                    cacheDatabase.insertSeatStatuses(seatStatuses);

                }
                else if(requestName.equals("ApplicationVersionCheck")){
                    // Both parsers read the same reply, the version fields first and the status
                    // fields second.
                    parseAppVersion(result, "ApplicationVersion");
                    parseUpdateStatus(result, "StatusMessage");

                    try {
                        progressDialog.dismiss();
                    }
                    catch (Exception e){}

                    // The parsed values are saved before any dialog shows, so the next onCreate
                    // reads the new message flags and texts from the session.
                    sessionManager.saveVersionInfo(latestVersionCode,updateType,surcharge);
                    sessionManager.saveUpdateInfo(displayFlag, whatsNew,uploadingFlag, uploadingMessage,String.valueOf(surcharge));


                    // updateType picks the dialog when the server's code is higher. Type 0 shows
                    // the latest-version text with only OK. Type 1 offers update now and not now.
                    // Type 2 offers only update now. Other types show nothing. Example: installed
                    // 12, latest 13, type 2 gives the single-button dialog.
                    if (installedVersionCode < latestVersionCode) {

                        if (installedVersionCode < latestVersionCode&&updateType== 0) {
                            exitDialog = new Dialog(NavigationDrawerActivity.this);
                            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            exitDialog.setContentView(R.layout.exitdialog);
                            exitDialog.setCancelable(false);

                            TextView textTitle = (TextView) exitDialog.findViewById(R.id.txtTitle);
                            textTitle.setText(getResources().getString(R.string.youusinglatestversion));
                            Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                            btnPositive.setText(getResources().getString(R.string.ok));
                            Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            // Inside ApiTask, this is the task, not the activity, so the listener
                            // receives the task instance.
                            btnPositive.setOnClickListener(new NavigationCancelListener2(this));

                            exitDialog.show();
                        }

                            // setTitle is used here instead of requesting no title, so this dialog
                            // keeps a title bar with the new-update text.
                            if (installedVersionCode < latestVersionCode&&updateType== 1) {
                                exitDialog = new Dialog(NavigationDrawerActivity.this);
                                exitDialog.setTitle(getResources().getString(R.string.newupdateavilable));
                                exitDialog.setContentView(R.layout.exitdialog);
                                exitDialog.setCancelable(false);


                                TextView textTitle = (TextView) exitDialog.findViewById(R.id.txtTitle);
                                textTitle.setText(getResources().getString(R.string.newversionavailable));
                                Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                                btnPositive.setText(getResources().getString(R.string.updatenow));
                                Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                                btnNegative.setText(getResources().getString(R.string.notnow));
                                // This listener also receives the ApiTask, through this.
                                btnPositive.setOnClickListener(new UpdateNowClickListener(this));

                                btnNegative.setOnClickListener(new NavigationDialogCancelListener2(this));
                                exitDialog.show();
                            }

                        if (installedVersionCode < latestVersionCode&&updateType== 2) {
                            exitDialog = new Dialog(NavigationDrawerActivity.this);
                            exitDialog.setTitle(getResources().getString(R.string.newupdateavilable));
                            exitDialog.setContentView(R.layout.exitdialog);
                            // Not cancelable, and with the negative button hidden, update now is
                            // the only button left.
                            exitDialog.setCancelable(false);


                            TextView textTitle = (TextView) exitDialog.findViewById(R.id.txtTitle);
                            textTitle.setText(getResources().getString(R.string.newversionavailable));
                            Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                            btnPositive.setText(getResources().getString(R.string.updatenow));
                            Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btnPositive.setOnClickListener(new ForceUpdateClickListener(this));

                            exitDialog.show();
                        }

                    }
                    else {

                        // An installed code equal to or above the latest shows the latest-version
                        // message with only an OK button.
                        exitDialog = new Dialog(NavigationDrawerActivity.this);
                        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        exitDialog.setContentView(R.layout.exitdialog);
                        exitDialog.setCancelable(false);

                        TextView textTitle = (TextView) exitDialog.findViewById(R.id.txtTitle);
                        textTitle.setText(getResources().getString(R.string.youusinglatestversion));
                        Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                        btnPositive.setText(getResources().getString(R.string.ok));
                        Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                        btnNegative.setVisibility(View.GONE);
                        btnPositive.setOnClickListener(new DrawerCancelListener(this));

                        exitDialog.show();

                    }

                }

            }
        }
    }

    /**
     * Turns each element with the given tag into a City, and adds it only when CM_CityID parses
     * above 0 and CM_CityName is non-empty. CM_OrderBy is optional. The loop runs up to index
     * length, where NodeList.item returns null, and the null check skips that pass. This method
     * only appends to cities.
     */
    public void parseSourceCities(String result, String type)
    {
        Document doc = webService.parseXml(result);
        NodeList nList = doc.getElementsByTagName(type);
        if (nList.getLength()>0)
        {

            for (int temp = 0; temp <= nList.getLength(); temp++)
            {
                Node nNode = nList.item(temp);
                Element eElement = (Element) nNode;
                City city= new City();

                if (eElement !=null)
                {
                    try{
                        // Each field sits in its own try, so a missing tag or non-numeric text
                        // leaves that field unchanged without dropping the others. For example,
                        // "12" gives id 12.
                        city.id = Integer.parseInt(eElement.getElementsByTagName("CM_CityID").item(0).getTextContent());
                    }catch(Exception e){}
                    try{
                        city.name =eElement.getElementsByTagName("CM_CityName").item(0).getTextContent();
                    }catch(Exception e){}
                    try{
                        city.orderBy =Integer.parseInt(eElement.getElementsByTagName("CM_OrderBy").item(0).getTextContent());
                    }catch(Exception e){}
                    try {

                        // Elements whose id is 0 or less, or whose name is missing, are skipped.
                        if (city.id>0&& city.name != null && city.name.length()>0) {

                            cities.add(city);
                        }
                    } catch(Exception e){}
                }
            }
        }

    }

    /**
     * Adds one SeatStatus for every element with the tag, even when each field fails to parse. id
     * is parsed as an integer, and the Available, Booked, Ladies and Selected texts are copied as
     * strings.
     */
    public void parseSeatStatuses(String result, String type)
    {

        Document doc = webService.parseXml(result);
        NodeList nList = doc.getElementsByTagName(type);
        if (nList.getLength()>0)
        {

            for (int temp = 0; temp <= nList.getLength(); temp++)
            {
                Node nNode = nList.item(temp);
                Element eElement = (Element) nNode;

                if (eElement !=null)
                {
                    SeatStatus seatStatus = new SeatStatus();
                    try{
                        seatStatus.id = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
                    }catch(Exception e){}
                    try{
                        seatStatus.available = eElement.getElementsByTagName("Available").item(0).getTextContent();
                    }catch(Exception e){}
                    try{
                        seatStatus.booked = eElement.getElementsByTagName("Booked").item(0).getTextContent();
                    }catch(Exception e){}
                    try{
                        seatStatus.ladies = eElement.getElementsByTagName("Ladies").item(0).getTextContent();
                    }catch(Exception e){}
                    try{
                        seatStatus.selected = eElement.getElementsByTagName("Selected").item(0).getTextContent();
                    }catch(Exception e){}
                    seatStatuses.add(seatStatus);
                }
            }
        }
    }

    /**
     * Builds destinationIds and destinationNames with one extra leading slot for the prompt, and
     * element i fills slot i + 1. For example, three elements give arrays of length 4, with id 0
     * and the prompt at index 0 and the cities at 1 to 3. A field that fails to parse leaves its
     * slot at 0 or null.
     */
    public void parseDestinationCities(String result, String type)
    {
        Document doc = webService.parseXml(result);
        NodeList nList = doc.getElementsByTagName(type);
        destinationIds = new int[nList.getLength()+1];
        destinationNames = new String[nList.getLength()+1];
        destinationIds[0]=0;
        // The prompt text comes from resources, so it follows the app language.
        destinationNames[0] = getString(R.string.SelectDestinationCity);

        if (nList.getLength()>0)
        {
            for (int temp = 0; temp <= nList.getLength(); temp++)
            {
                Node nNode = nList.item(temp);
                Element eElement = (Element) nNode;
                City city= new City();

                if (eElement !=null)
                {
                    try{
                        destinationIds[temp + 1] = Integer.parseInt(eElement.getElementsByTagName("CM_CityID").item(0).getTextContent());
                    }catch(Exception e){}
                    try{
                        destinationNames[temp + 1] = eElement.getElementsByTagName("CM_CityName").item(0).getTextContent();
                    }catch(Exception e){}
                    try {
                        if (city.id>0&& city.name != null && city.name.length()>0){
                            cities.add(city);
                        }
                    }
                    catch(Exception e){}
                }
            }
        }
    }
    /**
     * Copies the Status and StatusMessage text from each matching element. With several elements
     * the last one wins, and a missing tag keeps the earlier value.
     */
    public void parseUpdateStatus(String result, String type)
    {
        Document doc = webService.parseXml(result);
        NodeList nList = doc.getElementsByTagName(type);
        Node nNode;
        Element eElement;

        if (nList.getLength()>0)
        {
            for (int temp = 0; temp <= nList.getLength(); temp++)
            {
                nNode = nList.item(temp);
                eElement = (Element) nNode;

                if (eElement !=null)
                {
                    try{
                        statusCode =eElement.getElementsByTagName("Status").item(0).getTextContent();
                    }catch(Exception e){}
                    try {
                        statusMessage = eElement.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    }
                    catch (Exception e){}
                }
            }
        }
    }
    /**
     * Fills the version and message fields from each matching element, and the last element wins.
     * A missing tag or non-numeric number keeps the field's earlier value, which for displayFlag,
     * uploadingFlag, whatsNew and uploadingMessage is what onCreate read from the session.
     */
    public void parseAppVersion(String result, String type)
    {

        Document doc = webService.parseXml(result);
        NodeList nList = doc.getElementsByTagName(type);
        Node nNode;
        Element eElement;

        if (nList.getLength()>0)
        {
            for (int temp = 0; temp <= nList.getLength(); temp++)
            {
                nNode = nList.item(temp);
                eElement = (Element) nNode;

                if (eElement !=null)
                {
                    try{
                        latestAppName =eElement.getElementsByTagName("AppName").item(0).getTextContent();
                    }catch(Exception e){}
                    try {
                        latestVersionName = eElement.getElementsByTagName("VersionName").item(0).getTextContent();
                    }
                    catch (Exception e){}
                    try {
                        // VersionCode is compared with installedVersionCode, so it must parse as
                        // an integer. Otherwise the field keeps its earlier value, which starts at
                        // 0.
                        latestVersionCode = Integer.parseInt(eElement.getElementsByTagName("VersionCode").item(0).getTextContent());
                    }
                    catch (Exception e){}
                    try {
                        updateType = Integer.parseInt(eElement.getElementsByTagName("AppDownloadType").item(0).getTextContent());
                    }
                    catch (Exception e){}

                    try {
                        whatsNew = eElement.getElementsByTagName("WhatsNew").item(0).getTextContent();
                    }
                    catch (Exception e){}
                    try {
                        displayFlag = Integer.parseInt(eElement.getElementsByTagName("IsDisplayDisplay").item(0).getTextContent());
                    }
                    catch (Exception e){}
                    try {
                        uploadingFlag = Integer.parseInt(eElement.getElementsByTagName("IsApplicationUploading").item(0).getTextContent());
                    }
                    catch (Exception e){}
                    try {
                        uploadingMessage = eElement.getElementsByTagName("UploadingMessage").item(0).getTextContent();
                    }
                    catch (Exception e){}
                    try {
                        surcharge = Integer.parseInt(eElement.getElementsByTagName("IsSurcharge").item(0).getTextContent());
                    }
                    catch (Exception e){}
                }
            }
        }
    }

    /**
     * Sets the onward date to selectedDate, refreshes the four date views and the dd-MM-yyyy text,
     * and then clicks Find Buses in code. Here journeyDate keeps selectedDate's time of day,
     * unlike the midnight value set in onCreate.
     */
    public void selectTodayJourney(){
        calendar.setTime(selectedDate);
        dayName = dayNameFormat.format(calendar.getTime());
        dayOfMonth = dayOfMonthFormat.format(calendar.getTime());
        monthName = monthFormat.format(calendar.getTime());
        yearText = yearFormat.format(calendar.getTime());
        fullDate = fullDateFormat.format(calendar.getTime());

        dayNameText.setText(dayName);
        dayOfMonthText.setText(dayOfMonth);
        monthText.setText(monthName);
        yearTextView.setText(yearText);
        journeyDate = selectedDate;
        journeyDateText.setText(fullDate);

        // performClick runs the Find Buses listener at once on this thread, after the views above
        // are updated.
        findViewById(R.id.btn_FindBuses).performClick();

    }

    /**
     * Same steps as selectTodayJourney, one day later. Adding to DAY_OF_YEAR carries into the
     * month and year, so the last day of a month gives the first day of the next month.
     */
    public void selectTomorrowJourney(){
        calendar.setTime(selectedDate);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        dayName = dayNameFormat.format(calendar.getTime());
        dayOfMonth = dayOfMonthFormat.format(calendar.getTime());
        monthName = monthFormat.format(calendar.getTime());
        yearText = yearFormat.format(calendar.getTime());
        fullDate = fullDateFormat.format(calendar.getTime());

        dayNameText.setText(dayName);
        dayOfMonthText.setText(dayOfMonth);
        monthText.setText(monthName);
        yearTextView.setText(yearText);
        journeyDate = calendar.getTime();
        journeyDateText.setText(fullDate);

        findViewById(R.id.btn_FindBuses).performClick();

    }

    @Override
    public void onBackPressed() {

        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        // An open drawer takes the back press and closes, clearing the flag so the exit prompt
        // starts over.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            backPressedOnce=false;
        }
        else {
            // The first press shows a Snackbar, sets the flag and posts a ResetFlagRunnable
            // holding this activity for 2000 ms later. A second press while the flag is still true
            // finishes the screen with the shared transition.
            if (!backPressedOnce) {
                backPressedOnce = true;
                Snackbar snackbar = Snackbar.make(mDrawerLayout, "Click BACK again to exit", Snackbar.LENGTH_LONG);
                snackbar.show();
                new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
            } else {
                super.onBackPressed();
                ActivityUtils.applyTransition(this);
            }
        }

    }


    /**
     * Matches the clicked view by id, or by identity for terms and wallet. Each branch first
     * closes the drawer if it is open. Branches with a settings flag open DisabledActivity on "0"
     * and return early. Branches that end in return skip the transition at the bottom.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.linearHome) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            highlightMenuItem(homeLayout);
            // Flag index 0 controls the home entry.
            if(enabledMenus[0].equals("0")){
                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                startActivity(intent);
                return;
            }
            else {
                // Relaunches this screen in a new task, clearing the old one, and finishes the
                // current instance, so the home entry rebuilds the whole screen.
                Intent intent = new Intent(this, NavigationDrawerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }


        }
        else if (v.getId() == R.id.linearMyBookings) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            myBookingsLayout.setSelected(false);
            // Flag index 2 controls My Bookings, and index 3 controls cancellation further down.
            if(enabledMenus[2].equals("0")){
                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                startActivity(intent);
                return;
            }
            else {
                Intent intent = new Intent(this, MyBookingActivity.class);
                startActivity(intent);
            }

        }
        else if (v.getId() == R.id.linearGallery) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            galleryLayout.setSelected(false);
                Intent intent = new Intent(this, GalleryActivity.class);
                try {
                    // Hides the keyboard before leaving, using the focused view's window token.
                    // With no focused view nothing is hidden, and any exception is ignored.
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                startActivity(intent);
        }
        else if (v.getId() == R.id.linearShareApp) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            try {
                // Shares a plain-text message with the store listing through a chooser. Any
                // failure is ignored, and the return skips the transition.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "exampletravels");
                String shareMessage = "Official Android App Of The Example Travels";
                shareMessage = shareMessage + "\n" + "https://play.google.com/store/apps/details?id=" + "com.galnofen.bhatibusservice";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                shareIntent = Intent.createChooser(shareIntent, "Choose one");
                startActivity(shareIntent);
            } catch (Exception e) {
            }
            return;
        }
        else if (v.getId() == R.id.linearratingreview) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            try {
                // Tries the market scheme first. If no app handles it, ActivityNotFoundException
                // falls back to the web listing for the same package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT
                    // with MULTIPLE_TASK opens it in a task of its own.
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            } catch (Exception e) {
            }
            return;
        }
        else if (v.getId() == R.id.linearCancellation) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            cancellationLayout.setSelected(false);
            if(enabledMenus[3].equals("0")){
                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                startActivity(intent);
                return;
            }
            else {
                Intent intent = new Intent(this, CancellationActivity.class);
                startActivity(intent);
            }

        }
        else if (v.getId() == R.id.linearFeedback) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            // Flags 15, 16 and 14 control feedback, contact and about in that order.
            if(enabledMenus[15].equals("0")){
                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                startActivity(intent);
                return;
            }
            else {
                feedbackLayout.setSelected(false);
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
            }

        }
        else if (v.getId() == R.id.linearContactUs) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            if(enabledMenus[16].equals("0")){
                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                startActivity(intent);
                return;
            }
            else {
                contactUsLayout.setSelected(false);
                Intent intent = new Intent(this, Activity_ContactUs.class);
                startActivity(intent);
            }

        }
        else if (v.getId() == R.id.linearAboutUs) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            if(enabledMenus[14].equals("0")){
                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                startActivity(intent);
                return;
            }
            else {
                aboutUsLayout.setSelected(false);
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
            }

        }
        else if (v.getId() == R.id.ivMenuUpdate) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            // The reply handler dismisses this dialog. An empty reply opens the error screen
            // instead of a version dialog.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            new ApiTask("ApplicationVersionCheck").execute(new String[]{"ApplicationVersionCheck", requestBuilder.buildVersionCheckRequest(userType)});
            return;

        }
        else if (v.getId() == R.id.ivMenuLogout) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            // A guest pressing the button labelled Login gets the session reset to user id 0, with
            // login skipping off and empty details. LoginActivity then opens in a new, cleared
            // task.
            if(sessionManager.isLoggedIn()==false){
                sessionManager.setUserId(0);
                sessionManager.setSkipLogin(false);
                sessionManager.saveLoginDetails(false,"","","");
                sessionManager.setLoggedIn(false);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                try {
                    ActivityUtils.applyTransition(this);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {

                // A signed-in user gets a confirmation dialog. The positive and negative buttons
                // each get a listener holding this activity.
                exitDialog = new Dialog(NavigationDrawerActivity.this);
                exitDialog.setTitle(getResources().getString(R.string.alert));
                exitDialog.setContentView(R.layout.exitdialog);
                exitDialog.setCancelable(false);

                TextView textTitle = (TextView) exitDialog.findViewById(R.id.txtTitle);
                textTitle.setText(getResources().getString(R.string.aresurelogout));
                Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                btnPositive.setOnClickListener(new LogoutClickListener2(NavigationDrawerActivity.this));

                btnNegative.setOnClickListener(new DialogDismissClickListener(NavigationDrawerActivity.this));
                exitDialog.show();
            }
            return;
        }
        else if (v.getId() == R.id.ivMenuExit) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            // The exit dialog uses the same layout as the update dialogs, without setting a title
            // text. Its two buttons get listeners holding this activity.
            exitDialog = new Dialog(NavigationDrawerActivity.this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exitdialog);
            exitDialog.setCancelable(false);

            Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
            btnPositive.setOnClickListener(new ExitConfirmListener(NavigationDrawerActivity.this));

            btnNegative.setOnClickListener(new DismissDialogListener5(NavigationDrawerActivity.this));
            exitDialog.show();
            return;

        }
        else if(v==termsLayout)
        {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            Intent intent = new Intent(NavigationDrawerActivity.this, TermsConditionActivity.class);
            startActivity(intent);
        }
        else if(v==walletLayout)
        {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }

            Intent intent = new Intent(NavigationDrawerActivity.this, WalletActivity.class);
            startActivity(intent);
        }
        else {
            // A view with no matching branch leaves without a transition.
            return;
        }


        // Reached only by branches that open a screen without returning early.
        try {
            ActivityUtils.applyTransition(this);

        } catch (Exception ignored) {


        }

    }


    /**
     * Picker for the onward date. It opens on today with today as the earliest date. On a valid
     * pick it writes the weekday, day, month, year and dd-MM-yyyy text into the onward views by
     * id. If a return date exists and is now earlier, it clears the return views and resets their
     * hints to today.
     */
    public static class JourneyDatePickerFragment extends DialogFragment implements

            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);



            DatePickerDialog dialog=null;
            try {
                // Any exception leaves dialog null, and that null is returned.
                dialog=  new DatePickerDialog(getActivity(), R.style.DateDialogTheme, this, year, month, day);
                // A minimum of the current time greys out earlier days in the picker.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
            catch (Exception e){}
                return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            Calendar now = Calendar.getInstance();
            int curr_year = now.get(Calendar.YEAR);
            int curr_month = now.get(Calendar.MONTH);
            int curr_day = now.get(Calendar.DAY_OF_MONTH);



            // Rejects a day before today only within the current month of the current year. Adding
            // 1 to both months does not change the comparison.
            if(year==curr_year) // selected year is the current year
            {
                if((month+1)==(curr_month+1)) // selected month is the current month
                {
                    if (day<curr_day) // selected day is before today
                    {
                        DialogUtils.showMessage(getActivity(), getString(R.string.invalid_date));
                        return;
                    }
                }
            }

            TextView day_name = (TextView) getActivity().findViewById(R.id.tv_day);
            TextView day_of_month = (TextView) getActivity().findViewById(R.id.tv_date);
            TextView month_name = (TextView) getActivity().findViewById(R.id.tv_month);
            TextView year_text = (TextView) getActivity().findViewById(R.id.tv_year);
            TextView day_returnField = (TextView) getActivity().findViewById(R.id.tv_day_r);
            TextView day_of_month_returnField = (TextView) getActivity().findViewById(R.id.tv_date_r);
            TextView month_name_returnField = (TextView) getActivity().findViewById(R.id.tv_month_r);
            TextView year_returnField = (TextView) getActivity().findViewById(R.id.tv_year_r);
            TextView return_date_text = (TextView) getActivity().findViewById(R.id.txtSelJourneyDate_r);
            TextView jorney_date = (TextView) getActivity().findViewById(R.id.txtSelJourneyDate);

            // month is zero-based, so day 5 with month 2 gives 5-3- followed by the year. The
            // dd-MM-yyyy parser accepts the single digits, and formatting gives 05-03- plus the
            // year.
            String date = day+"-"+(month+1)+"-"+year;
            SimpleDateFormat sdfNm;
            SimpleDateFormat sdfno;
            SimpleDateFormat sdfmonth;
            SimpleDateFormat sdfYear;
            SimpleDateFormat eventDate;
            Date pickedDate=null;


            sdfNm = new SimpleDateFormat("EEEE", Locale.getDefault());
            sdfno = new SimpleDateFormat("dd", Locale.getDefault());
            sdfmonth = new SimpleDateFormat("MMMM", Locale.getDefault());
            sdfYear = new SimpleDateFormat("yyyy", Locale.getDefault());
            eventDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());


            try {
                pickedDate = eventDate.parse(date);
            }
            catch (Exception e)
            {
                pickedDate=null;
            }

            day_name.setText(sdfNm.format(pickedDate));
            day_of_month.setText(sdfno.format(pickedDate));
            month_name.setText(sdfmonth.format(pickedDate));
            year_text.setText(sdfYear.format(pickedDate));
            jorney_date.setText(eventDate.format(pickedDate));

            // The onward text just written is parsed back, giving midnight of the picked day. An
            // empty return text leaves returnDate null, which skips the check below.
            Date journeyDate=null ;
            Date returnDate=null;
            try{
                if(jorney_date.getText().toString().length()>0)
                {
                    journeyDate = eventDate.parse(jorney_date.getText().toString());
                }
                else
                {
                    journeyDate=null;
                }

                if(return_date_text.getText().toString().length()>0) {
                    returnDate = eventDate.parse(return_date_text.getText().toString());
                }

            }
            catch(Exception ex){
                ex.printStackTrace();

            }




            // The reset runs only when the return day field has text, since before that it shows
            // hints alone.
            if( returnDate!=null && returnDate.before(journeyDate))
            {
                if(day_of_month_returnField.getText().length()>0) {
                    DialogUtils.showMessage(getActivity(), getString(R.string.OnwardJourneyDateshouldbelessthanReturnJourneyDate));

                    day_returnField.setText("");
                    day_of_month_returnField.setText("");
                    month_name_returnField.setText("");
                    year_returnField.setText("");
                    return_date_text.setText("");

                    // The hints are reset to today, matching what onCreate shows before any return
                    // date is picked.
                    Date newDate = new Date();

                    day_returnField.setHint(sdfNm.format(newDate));
                    day_of_month_returnField.setHint(sdfno.format(newDate));
                    month_name_returnField.setHint(sdfmonth.format(newDate));
                    year_returnField.setHint(sdfYear.format(newDate));

                }

            }
        }
    }

    /**
     * Picker for the return date, which writes into the _r views. Its earliest date is the onward
     * date read from the onward text, or now when that text does not parse. After a pick it runs
     * the same past-day check. If the return lands before the onward date, it clears its own views
     * and resets their hints to today.
     */
    public static class ReturnDatePickerFragment extends DialogFragment implements

            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            Date mindate = null;
            DatePickerDialog dialog=null;
                try {
                    dialog=  new DatePickerDialog(getActivity(), R.style.DateDialogTheme, this, year, month, day);

                    SimpleDateFormat eventDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    TextView txtDate = (TextView) getActivity().findViewById(R.id.txtSelJourneyDate);

                    try {
                        mindate = eventDate.parse(txtDate.getText().toString());
                    }
                    catch (Exception e){
                        mindate = null;
                    }

                    if (mindate != null) {
                        // The onward date at midnight is the minimum, so the picker allows the
                        // same day as the onward date but no earlier day.
                        dialog.getDatePicker().setMinDate(mindate.getTime());
                    }
                    else {
                        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                    }

                }
                catch (Exception e){}
                return dialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            Calendar now = Calendar.getInstance();
            int curr_year = now.get(Calendar.YEAR);
            int curr_month = now.get(Calendar.MONTH);
            int curr_day = now.get(Calendar.DAY_OF_MONTH);


            // Same past-day rule as the onward picker: only days earlier in the current month of
            // the current year are refused.
            if (year == curr_year) // selected year is the current year
            {
                if ((month + 1) == (curr_month + 1)) // selected month is the current month
                {
                    if (day < curr_day) // selected day is before today
                    {
                        DialogUtils.showMessage(getActivity(), getString(R.string.invalid_date));
                        return;
                    }
                }
            }

            view.setMinDate(System.currentTimeMillis());
            TextView day_name = (TextView) getActivity().findViewById(R.id.tv_day_r);
            TextView day_of_month = (TextView) getActivity().findViewById(R.id.tv_date_r);
            TextView month_name = (TextView) getActivity().findViewById(R.id.tv_month_r);
            TextView year_text = (TextView) getActivity().findViewById(R.id.tv_year_r);
            TextView txt_date = (TextView) getActivity().findViewById(R.id.txtSelJourneyDate_r);
            TextView jorney_date = (TextView) getActivity().findViewById(R.id.txtSelJourneyDate);
            // Built the same way as the onward string, for example day 9 with month index 0 gives
            // 9-1- plus the year.
            String rdate = day + "-" + (month + 1) + "-" + year;


            SimpleDateFormat sdfNm;
            SimpleDateFormat sdfno;
            SimpleDateFormat sdfmonth;
            SimpleDateFormat sdfYear;
            SimpleDateFormat rDate;
            Date pickedDate = null;


            sdfNm = new SimpleDateFormat("EEEE", Locale.getDefault());
            sdfno = new SimpleDateFormat("dd", Locale.getDefault());
            sdfmonth = new SimpleDateFormat("MMMM", Locale.getDefault());
            sdfYear = new SimpleDateFormat("yyyy", Locale.getDefault());
            rDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            try {

                pickedDate = rDate.parse(rdate);

            } catch (Exception e) {
                pickedDate = null;
            }
            day_name.setText(sdfNm.format(pickedDate));
            day_of_month.setText(sdfno.format(pickedDate));
            month_name.setText(sdfmonth.format(pickedDate));
            year_text.setText(sdfYear.format(pickedDate));
            txt_date.setText(rDate.format(pickedDate));

            Date journeyDate = null;
            Date returnDate = null;
            try {

                // Both texts are parsed again so the comparison uses the values on screen. An
                // empty onward text leaves journeyDate null.
                if (jorney_date.getText().toString().length() > 0) {
                    journeyDate = rDate.parse(jorney_date.getText().toString());
                } else {
                    journeyDate = null;
                }

                if (txt_date.getText().toString().length() > 0) {
                    returnDate = rDate.parse(txt_date.getText().toString());
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }

            // Date.before is strict, so a return on the same day as the onward date is kept.
            if (returnDate != null && returnDate.before(journeyDate)) {
                if (day_of_month.getText().length() > 0) {
                    DialogUtils.showMessage(getActivity(), getString(R.string.OnwardJourneyDateshouldbelessthanReturnJourneyDate));

                    // Clearing the text leaves the hints set below as the only thing shown, the
                    // same state as before any return pick.
                    day_name.setText("");
                    day_of_month.setText("");
                    month_name.setText("");
                    year_text.setText("");
                    txt_date.setText("");

                    Date newDate = new Date();

                    day_name.setHint(sdfNm.format(newDate));
                    day_of_month.setHint(sdfno.format(newDate));
                    month_name.setHint(sdfmonth.format(newDate));
                    year_text.setHint(sdfYear.format(newDate));

                }

            }
        }
    }
}
