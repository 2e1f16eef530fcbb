/*
 * Runs the app's main screen: a toolbar, a navigation drawer whose entries open the practice, mock
 * test, news, settings and about screens, and a content area that holds the home fragment or a
 * news list fragment. onCreate sets up the AdMob and StartApp ads, the Core helper, a new-post
 * notification alarm, the drawer and the home fragment, then asks for storage read permission.
 * Drawer taps, whether on a row's label or on the list row itself, close the drawer and then call
 * onDrawerMenuAndOptionMenuSelected 250 ms later. Static helpers turn post JSON into ObjPosts and
 * send a post-hit request through the application's Volley queue. A static restart flag, set when
 * the configuration changes, makes the next onResume relaunch the activity.
 */
package com.cynovel.cccquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.cynovel.cccquiz.about.ActAbout;
import com.cynovel.cccquiz.activities.ActImageDisplay;
import com.cynovel.cccquiz.activities.ActMockTest;
import com.cynovel.cccquiz.activities.ActPost;
import com.cynovel.cccquiz.activities.ActQuestions;
import com.cynovel.cccquiz.activities.ActWebPost;
import com.cynovel.cccquiz.core.Core;
import com.cynovel.cccquiz.fragments.FgHome;
import com.cynovel.cccquiz.fragments.FgSearchedPostsList;
import com.cynovel.cccquiz.model.ObjPosts;
import com.cynovel.cccquiz.model.ObjQueCats;
import com.cynovel.cccquiz.notifications.GCNotifications;
import com.cynovel.cccquiz.settings.SettingsActivity;
import com.cynovel.cccquiz.ui.NavDrawerItem;
import com.cynovel.cccquiz.ui.NavMenuItem;
import com.cynovel.cccquiz.ui.NavMenuSection;
import com.cynovel.material.app.DialogFragment;
import com.cynovel.material.app.SimpleDialog;
import com.cynovel.material.widget.Button;
import com.cynovel.material.widget.ImageButton;
import com.cynovel.material.widget.SnackBar;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.model.AdPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	
	private static final int EDIT_PROF_REQUEST_CODE = 1002;
	/**
	 * Request code passed to requestPermissions for the storage read request, so the permission
	 * result can be matched to that request.
	 */
	private static final int PERMISSIONS_REQUEST_STORAGE_READ_FOR_RESTORE = 1004;
	private static final String LOGCAT = MainActivity.class.getSimpleName();

	/**
	 * Drawer list adapter with two row layouts, chosen by NavDrawerItem.getType(): type 1 builds a
	 * menu row with a label and an icon, and any other type builds a section header row. Rows
	 * reuse recycled views through holder objects kept in each view's tag.
	 */
	public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> implements View.OnClickListener
	{
		private LayoutInflater inflater;
		Typeface		tf;

		public NavDrawerAdapter( Context context, int textViewResourceId, ArrayList<NavDrawerItem> listItems)
		{
			super( context, textViewResourceId, listItems );
			inflater = LayoutInflater.from( context );
		}

		/**
		 * Caches the label and icon views of a menu row, so a recycled row does not need
		 * findViewById again.
		 */
		private class NavMenuItemHolder
		{
			private TextView labelView;
			private ImageView iconView;
			private Integer position;
		}

		private class NavMenuSectionHolder
		{
			private TextView labelView;
			private Integer position;
		}

		/**
		 * ListView requires the returned type to be in the range 0 to getViewTypeCount()-1, so
		 * every item type must be 0 or 1.
		 */
		@Override
		public int getItemViewType( int position )
		{
			NavDrawerItem item = getItem( position );
			return item.getType();
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		/**
		 * ListView treats rows that report false here as not clickable, so items can be kept out
		 * of selection through their isEnabled flag.
		 */
		@Override
		public boolean isEnabled( int position )
		{
			NavDrawerItem item = getItem( position );
			return item.isEnabled();
		}

		/**
		 * Inflates item_drawer only when no recycled view is given, and otherwise reads the holder
		 * from its tag. ListView recycles views within one view type, so a recycled view here
		 * always carries a NavMenuItemHolder.
		 */
		public View getItemView( View convertView, ViewGroup parent, NavDrawerItem navItem, int currentItem )
		{
			NavMenuItem navMenuItem = null;
			NavMenuItemHolder itemHolder = null;
			if( convertView == null )
			{
				convertView = inflater.inflate( R.layout.item_drawer, parent, false );
				TextView labelView = (TextView) convertView.findViewById( R.id.textViewItem );
				ImageView iconView = (ImageView) convertView.findViewById( R.id.imageViewIcon );
				itemHolder = new NavMenuItemHolder();
				itemHolder.labelView = labelView;
				itemHolder.iconView = iconView;
				convertView.setTag( itemHolder );
			}
			if( itemHolder == null ) {
				itemHolder = (NavMenuItemHolder) convertView.getTag();
			}

			// The cast holds because getView sends only type-1 items to this method.
			navMenuItem = (NavMenuItem) navItem;

			itemHolder.labelView.setText( navMenuItem.getLabel() );
			itemHolder.iconView.setImageResource( navMenuItem.getIcon() );
			// Each bind replaces the label's listener with one for the current position, so a
			// recycled label never reports a stale row. Because the label now handles its own
			// clicks, taps on it are consumed here instead of reaching the list's item click
			// listener.
			itemHolder.labelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
                    int position = currentItem;
                    // The position indexes the same list that backs the adapter, so row order and
                    // list order must stay the same.
                    final NavDrawerItem item = arrayOfNavDrawerItem.get( position );

                    // Sections (type 0) are not selectable
                    if( item == null || item.getType() == 0 )
                        return;

                    // Marks the row as checked in the ListView's choice state.
                    mDrawerList.setItemChecked( position, true );

                    mDrawer.closeDrawer( mDrawerLayout );

                    // The selection runs 250 ms later on the main thread, after closeDrawer has
                    // started. For example, tapping Settings at index 5 closes the drawer, and
                    // then SettingsActivity is launched.
                    new Handler().postDelayed( new Runnable(){
                        @Override
                        public void run(){
                            onDrawerMenuAndOptionMenuSelected( item );
                        }
                    }, 250L );
				}
			});
			
			return convertView;
		}

		/**
		 * Section rows get only a label and their position. They have no click listener, so they
		 * cannot start any action.
		 */
		public View getSectionView( View convertView, ViewGroup parent, NavDrawerItem navItem, int currentItem )
		{
			NavMenuSection navMenuLabel = null;
			NavMenuSectionHolder itemHolder = null;
			if( convertView == null )
			{
				convertView = inflater.inflate( R.layout.item_drawer_section, parent, false );
				TextView labelView = (TextView) convertView.findViewById( R.id.textViewItem );
				itemHolder = new NavMenuSectionHolder();
				itemHolder.labelView = labelView;
				convertView.setTag( itemHolder );
			}
			if( itemHolder == null )
				itemHolder = (NavMenuSectionHolder) convertView.getTag();

			navMenuLabel = (NavMenuSection) navItem;
			itemHolder.position = currentItem;
			itemHolder.labelView.setText( navMenuLabel.getLabel() );
			return convertView;
		}

		/**
		 * Type 1 gets a menu row; every other type gets a section row.
		 */
		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			NavDrawerItem navItem = getItem( position );
			if( navItem.getType() == 1 )
				convertView = getItemView( convertView, parent, navItem, position );
			else
				convertView = getSectionView( convertView, parent, navItem, position );
			return convertView;
		}

		/**
		 * Expects the clicked view's tag to be an Integer position, and then follows the same
		 * close-then-delay steps as the label listener.
		 */
		@Override
		public void onClick( View view ) {
			int position = (Integer) view.getTag();
			final NavDrawerItem item = arrayOfNavDrawerItem.get( position );

			if( item == null || item.getType() == 0 )
				return;

            mDrawerList.setItemChecked( position, true );

            mDrawer.closeDrawer( mDrawerLayout );

            new Handler().postDelayed( new Runnable(){
                @Override
                public void run(){
                    onDrawerMenuAndOptionMenuSelected( item );
                }
            }, 250L );
		}

	}

	/**
	 * Drawer toggle subclass whose opened and closed callbacks only call the superclass.
	 */
	public class MyActionBarDrawerToggle extends ActionBarDrawerToggle
	{
		public MyActionBarDrawerToggle(Activity activity,
				DrawerLayout drawerLayout, int openDrawerContentDescRes,
				int closeDrawerContentDescRes) {
			super(activity, drawerLayout, openDrawerContentDescRes,
					closeDrawerContentDescRes);
		}
		
		public MyActionBarDrawerToggle(Activity activity,
				DrawerLayout drawerLayout, Toolbar toolbar,
				int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super( activity, drawerLayout, toolbar, openDrawerContentDescRes,
                    closeDrawerContentDescRes );
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onDrawerOpened( View drawerView )
		{
			super.onDrawerOpened( drawerView );
		}
	
		@SuppressWarnings("deprecation")
		@Override
		public void onDrawerClosed( View drawerView )
		{
			super.onDrawerClosed( drawerView );
		}
	}

	/*
	 * Ads Variables
	 */
	private com.google.android.gms.ads.AdView	adView ;
	private Banner startAppBanner;
	/**
	 * Built at field initialisation with this activity, so it exists before onCreate runs.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/*
	 * Others
	 */
	private int mUserId;
	/**
	 * Static, so it is shared by every instance of this activity and keeps its value across
	 * recreation within the same process.
	 */
	private static boolean mRestartActivity;

	/**
	 * The drawer panel view, passed to closeDrawer and isDrawerOpen.
	 */
	private LinearLayout mDrawerLayout;
	private DrawerLayout mDrawer;
	private MyActionBarDrawerToggle mDrawerToggle;

	/**
	 * Backs the drawer adapter. ListView positions index straight into it, so the order in which
	 * items are added is the row order.
	 */
	private ArrayList<NavDrawerItem> arrayOfNavDrawerItem = new ArrayList<NavDrawerItem>();
	private ListView mDrawerList;

	private Button btnPlay;
	private ImageButton btnMedalTally, btnLeaderboard;

	private SnackBar mSnackBar;

	private boolean
			mDisplayHomeAsUpEnabled;

    private Core core;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadAdBanner and the drawer setup, because both look up views in this
		// layout.
		setContentView(R.layout.activity_main);

		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		/**
		 * add StartApp Android Developer Kit
		 */
		StartAppSDK.init(this, Constants.STARTAPP_APP_ID, false);

		/**
		 * Disable StartApp Splash
		 */
		StartAppAd.disableSplash();

		/*
		 * ADS
		 */
		loadAdBanner();

        core = new Core( this );

		// ====================================================================================//
		// Setting Up Toolbar
		// ====================================================================================//
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Sets the support action bar, which setDisplayHomeAsUpEnabled and getSupportActionBar
		// below depend on.
		if( toolbar != null )
			setSupportActionBar( toolbar );

		// ====================================================================================//
		// Setup Notifications
		// ====================================================================================//
		GCNotifications notif = new GCNotifications( getApplicationContext() );
		// Schedules the new-post notification alarm on every creation of this activity.
		notif.setNotificationAlarmForNewPosts();

		// Navigation Drawer
		mDrawer = (DrawerLayout) findViewById(R.id.drawerLayout);
		// The drawer is built only when the layout contains a DrawerLayout. Otherwise
		// mDrawerToggle stays null, and onPostCreate checks for that.
		if( mDrawer != null )
		{
			// Uses the constructor without a toolbar argument.
			mDrawerToggle = new MyActionBarDrawerToggle( MainActivity.this, mDrawer, R.string.open, R.string.closed );
			// Registers the toggle so it tracks the drawer's slide, open and close events.
			mDrawer.setDrawerListener( mDrawerToggle );
			// Add items to Drawer
			createDrawerMenu();
			// Enable back page button on toolbar
			setDisplayHomeAsUpEnabled( true );
			getSupportActionBar().setDisplayShowTitleEnabled( true );
		}

		// Initializing Material Design Snackbar
		mSnackBar = (SnackBar) findViewById(R.id.main_sn);

		// Adds the home fragment only when none with its tag exists, so a fragment restored after
		// recreation is kept.
		createHomeFragment();

		/*
		 * Core
		 */
		core.showAppRater();

		// The changelog is shown only when Core reports that it should be displayed.
		if( core.isToDisplayChangelog() )
            core.showChangelog();

		// android 6.0 permissions calling
		if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
			// Should we show an explanation?
				if ( ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.READ_EXTERNAL_STORAGE ) )	{
					// Show an explanation to the user *asynchronously* -- don't block
					// this thread waiting for the user's response! After the user
					// sees the explanation, try again to request the permission.
					// The permission is only requested after the user confirms the explanation.
					// The result comes back under PERMISSIONS_REQUEST_STORAGE_READ_FOR_RESTORE.
					SimpleDialog.Builder builder = new SimpleDialog.Builder( R.style.SimpleDialogLight ) {
						@Override
						public void onPositiveActionClicked( DialogFragment fragment ) {
							// The permission request is sent only from the dialog's positive
							// button, before the builder's own positive handling.
							ActivityCompat.requestPermissions( MainActivity.this, new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE},
									PERMISSIONS_REQUEST_STORAGE_READ_FOR_RESTORE );

							super.onPositiveActionClicked( fragment );
						}
					};

					String message = getString( R.string.storage_request_explanation );
					builder.message( message ).positiveAction( "OK" );

					DialogFragment fragment = DialogFragment.newInstance( builder );
					fragment.show( getSupportFragmentManager(), null );
				}
				else
				{
					// No explanation needed, we can request the permission.
					ActivityCompat.requestPermissions( this, new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE },
							PERMISSIONS_REQUEST_STORAGE_READ_FOR_RESTORE );
				}
		}
	}

	/**
	 * After another fragment has replaced the home fragment, it is removed and no back stack is
	 * kept, so the lookup returns null and a new FgHome is created. Selecting Home while the home
	 * fragment is showing does nothing.
	 */
	private void createHomeFragment()
	{
		FgHome fragment = (FgHome) getSupportFragmentManager().findFragmentByTag( FgHome.class.getSimpleName() );
		if( null == fragment )
		{
			fragment = new FgHome();
			getSupportFragmentManager().beginTransaction().replace( R.id.contentHolder, fragment, FgHome.class.getSimpleName() ).commit();
		}
	}

	/**
	 * Shows an interstitial before swapping fragments, and tags each fragment with its class's
	 * simple name. No back stack entry is added, so pressing back does not return to the previous
	 * fragment. The news menu builds a new instance on each tap, so isAdded is false and the swap
	 * happens each time.
	 */
	public void showFragment( Fragment fg ) {

		if( !fg.isAdded() ) {

			showIntAd();

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.contentHolder, fg, fg.getClass()
					.getSimpleName());
			fragmentTransaction.commit();
		}
	}

	/**
	 * Builds a fixed drawer list: four menu items, one settings section header, then two more menu
	 * items. Menu items are later dispatched by their resource id.
	 */
	private void createDrawerMenu()
	{
		mDrawerLayout = (LinearLayout) findViewById( R.id.linearLayoutDrawer );
		mDrawerList = (ListView) findViewById( R.id.listViewDrawer );

		// Set the adapter for the list view
		arrayOfNavDrawerItem.add( NavMenuItem.create( R.id.menu_home, getString(R.string.lbl_menu_home), "ic_action_home", false, MainActivity.this ) );
		arrayOfNavDrawerItem.add( NavMenuItem.create( R.id.menu_practice, getString(R.string.lbl_menu_practice), "ic_read", false, MainActivity.this ) );
		arrayOfNavDrawerItem.add( NavMenuItem.create( R.id.menu_play, getString(R.string.lbl_menu_play), "ic_action_play", false, MainActivity.this ) );
		arrayOfNavDrawerItem.add( NavMenuItem.create( R.id.menu_news, getString(R.string.lbl_menu_news), "ic_action_news", false, MainActivity.this ) );
		// Section id 1003 matches no case in onDrawerMenuAndOptionMenuSelected. Taps on it are
		// filtered out earlier by the type 0 checks.
		arrayOfNavDrawerItem.add( NavMenuSection.create( 1003, getString( R.string.lbl_sec_settings ) ) );
		arrayOfNavDrawerItem.add( NavMenuItem.create( R.id.menu_settings, getString(R.string.lbl_menu_settings), "ic_action_settings", false, MainActivity.this ) );
		arrayOfNavDrawerItem.add( NavMenuItem.create( R.id.menu_about, getString(R.string.lbl_menu_about), "ic_action_developer", false, MainActivity.this ) );

		// The item_drawer id passed here is not what decides the row views, because getView
		// inflates its own layout for each type.
		mDrawerList.setAdapter( new NavDrawerAdapter(MainActivity.this,	R.layout.item_drawer, arrayOfNavDrawerItem) );
		mDrawerList.setOnItemClickListener( new DrawerItemClickListener() );
	}

	public void showAlert( String error )
	{
        core.showAlert( this, error );
	}
	
	public void showSnack( String error, int snackType )
	{
        core.showSnack( mSnackBar, error, snackType );
	}

	/**
	 * Shows a StartApp interstitial only when the application says an interstitial is due and the
	 * AdMob one was not displayed. It then loads the next StartApp ad.
	 */
	public void showIntAd(){
		if( CynoVelApplication.getInstance().toDisplayIntAd() ) {
			if( !CynoVelApplication.getInstance().displayAdMobIntAd() ) {
				startAppAd.showAd();
				startAppAd.loadAd();
			}
		}
	}

	/**
	 * The AdMob banner stays hidden until it loads. onAdLoaded then hides the StartApp banner and
	 * shows the AdMob one. If loading fails, the StartApp banner stays. Requests from the emulator
	 * and the configured device id are marked as test requests.
	 */
	public void loadAdBanner(){

		//get AdMob banner from layout
		startAppBanner = (Banner) findViewById( R.id.startAppBanner );
		adView = (AdView) findViewById( R.id.adView );
		adView.setVisibility( View.GONE );

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice( AdRequest.DEVICE_ID_EMULATOR )
				.addTestDevice( getString( R.string.device_id ) )
				.build();
		adView.setAdListener( new AdListener(){
			@Override
			public void onAdLoaded() {
				startAppBanner.hideBanner();
				adView.setVisibility( View.VISIBLE );
				super.onAdLoaded();
			}
		} );
		adView.loadAd( adRequest );

	}

	public void showPostActivity( ObjPosts dataItem ) {
		// Records a hit on the server for the post before its screen opens.
		postsHit( dataItem.getId() );

		Intent myIntent;
		String postType = dataItem.getPostType();

		// Checks run in order, so a type containing both letters, such as "WP", opens ActWebPost.
		// A type with neither letter opens ActImageDisplay.
		if( postType.contains("W") )
			myIntent = new Intent( MainActivity.this, ActWebPost.class );
		else if( postType.contains("P") )
			myIntent = new Intent( MainActivity.this, ActPost.class );
		else
			myIntent = new Intent( MainActivity.this, ActImageDisplay.class );

		Bundle bundle = new Bundle();
		// The post is handed to the next screen under the "PostData" key.
		bundle.putSerializable( "PostData", dataItem );
		myIntent.putExtras( bundle );
		startActivity( myIntent );
	}

	/**
	 * Returns false only for ids that match no case. Practice and mock test both receive the same
	 * fixed category, id 17 named "CCC", under the "ObjCat" key.
	 */
	public boolean onDrawerMenuAndOptionMenuSelected(NavDrawerItem item) {

		boolean retVal = true;

		ObjQueCats objCat = new ObjQueCats();
		objCat.setId( 17 );
		objCat.setCat( "CCC" );

		switch( item.getId() ) {
			case R.id.menu_home:	// Home
				createHomeFragment();
				break;
			case R.id.menu_practice:	// Practice
				Intent intPractice = new Intent(this, ActQuestions.class);
				Bundle bundleP = new Bundle();
				bundleP.putSerializable( "ObjCat", objCat );
				intPractice.putExtras( bundleP );
				startActivity( intPractice );
				break;
			case R.id.menu_play:	// Play Mock Test
				Intent intPlay = new Intent( this, ActMockTest.class );
				Bundle bundlePl = new Bundle();
				bundlePl.putSerializable( "ObjCat", objCat );
				intPlay.putExtras( bundlePl );
				startActivity( intPlay );
				break;
			case R.id.menu_news:	// News
				FgSearchedPostsList fsPList = FgSearchedPostsList.newInstance( "CCC Updates", "CCC" );
				showFragment( fsPList );
				break;
			case R.id.menu_settings:	// Settings
				Intent intSettings = new Intent( this, SettingsActivity.class );
				startActivity( intSettings );
				break;
			case R.id.menu_about:	// About
				Intent intAbout = new Intent( this, ActAbout.class );
				startActivity( intAbout );
				break;
			default:
				retVal = false;
				break;
		}
		
		return retVal;
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		// StartApp state is saved after the framework state.
		startAppAd.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// StartApp state is restored before the framework restores view state.
		startAppAd.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onDestroy() {
		// The AdMob banner is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A StartApp ad is loaded on every resume with fixed location preferences, before the
		// restart check.
		startAppAd.loadAd( new AdPreferences().setLatitude( 22.2587 ).setLongitude( 71.1924 ) );
		startAppAd.onResume();
		if( isRestartActivitySet() )
			restartActivity();
	}

	private void restartActivity() {
		if( mRestartActivity ) {
			Intent intent = getIntent();
			intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			finish();
			startActivity(intent);
			android.os.Process.killProcess( android.os.Process.myPid() );
		}
		setRestartActivity( false );
	}
	
	/**
	 * Static, so other code can request a relaunch on this activity's next onResume.
	 */
	public static void setRestartActivity( boolean restart ) {
		mRestartActivity = restart;
	}
	
	public static boolean isRestartActivitySet() {
		return mRestartActivity;
	}
	
	/*
	 * Flag the activity to be restarted on the next resume when the
	 * configuration (i.e. orientation) changes.
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		setRestartActivity(true);
	}

	/**
	 * Needs a non-null support action bar, so a toolbar must have been set first.
	 */
	public void setDisplayHomeAsUpEnabled( boolean enable ) {
		mDisplayHomeAsUpEnabled = enable;
		getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
	}
	
	/**
	 * Handles taps on rows outside a menu row's label. It does nothing when the layout has no
	 * DrawerLayout, and otherwise follows the same section filter, close and 250 ms delayed
	 * dispatch as the label listener.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		
		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id )
		{
			if( mDrawer != null ) {
                final NavDrawerItem item = arrayOfNavDrawerItem.get( position );

                if( item == null || item.getType() == 0 )
                    return;

                mDrawerList.setItemChecked( position, true );

                mDrawer.closeDrawer( mDrawerLayout );

                new Handler().postDelayed( new Runnable(){
                    @Override
                    public void run(){
                        onDrawerMenuAndOptionMenuSelected( item );
                    }
                }, 250L );
            }
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.menu_main, menu );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean retVal = true;
		switch(item.getItemId())
		{
			// The home button opens and closes the drawer directly, instead of going through
			// mDrawerToggle.
			case android.R.id.home:
			{
				if( mDrawer.isDrawerOpen( getLeftDrawerLayout() ) )
					mDrawer.closeDrawer( getLeftDrawerLayout() );
				else
					mDrawer.openDrawer( getLeftDrawerLayout() );
			}
			break ;

			case R.id.action_home:	//Home
			{
				createHomeFragment();
			}
			break ;

			// Ids not handled here go to the superclass, whose result is returned.
			default:
				retVal = super.onOptionsItemSelected( item );
			break ;
		}
		return retVal;
	}

	public LinearLayout getLeftDrawerLayout()
	{
		return mDrawerLayout;
	}

	@Override
	protected void onPostCreate( Bundle savedInstanceState )
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if( mDrawerToggle != null )
		{
			try
			{
				// Any exception from syncState is logged and not rethrown, so creation continues.
				mDrawerToggle.syncState();
			}
			catch ( Exception e )
			{
				Log.w( LOGCAT, "Error on drawer sync state." );
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each getInt and getString call throws JSONException when its key is missing or has the wrong
	 * type, so one bad field makes the whole parse fail. Link fields have escaped slashes turned
	 * into plain ones, for example "a\/b" becomes "a/b".
	 */
	public static ObjPosts getObjPostFromJSON( JSONObject obj ) throws JSONException {
		ObjPosts postObj = new ObjPosts();
		postObj.setId( obj.getInt( "Id" ) );
		postObj.setCatId( obj.getInt( "CategoryID" ) );
		postObj.setPostTitle( obj.getString( "Title" ) );
		postObj.setPostDescr( obj.getString( "Description" ) );
		postObj.setPostCat( obj.getString( "Category" ) );
		postObj.setPostType( obj.getString( "Post_Type" ) );
		postObj.setHits( obj.getInt( "Hit" ) );
		postObj.setPostAddDate( obj.getString( "Add_Date" ) );
		String temp = obj.getString( "Ico_Link" );
		temp = temp.replace("\\/", "/");
		postObj.setPostIcoUrl( temp );
		temp = obj.getString( "Img_Link" );
		temp = temp.replace("\\/", "/");
		postObj.setPostImgUrl( temp );
		temp = obj.getString( "Link1" );
		temp = temp.replace("\\/", "/");
		postObj.setPostLink1( temp );
		temp = obj.getString( "Link2" );
		temp = temp.replace("\\/", "/");
		postObj.setPostLink2( temp );
		postObj.setPostLinkLabel1( obj.getString( "LinkLabel1" ) );
		postObj.setPostLinkLabel2( obj.getString( "LinkLabel2" ) );
		postObj.setFeatured( obj.getInt( "Featured" ) );
		postObj.setTag( obj.getString( "Tag" ) );

		return postObj;

	}

	public static void postsHit( final int postID )
	{
		// Tag of the request in the queue
		String 	tag_string_req = "string_req" , 
				url = Constants.URL_POST_HIT;

		// Sends postID as a form parameter in a POST request. The response and any error are only
		// logged.
		StringRequest strReq = new StringRequest( Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse( String response ) {
				Log.d( "", response );
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse( VolleyError error ) {
				VolleyLog.d( "", "Error: " + error.getMessage() );
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting params to post hit url
				Map<String, String> params = new HashMap<String, String>();
				params.put( "postID", Integer.toString( postID ) );
				return params;
			}
		};

		// Uses a 20-second timeout with zero retries and a backoff multiplier of 1, so a failed
		// hit is not sent again.
		strReq.setRetryPolicy( new DefaultRetryPolicy( 20000, 0, 1.0F ) );

		// Adding request to request queue
		CynoVelApplication.getInstance().addToRequestQueue( strReq, tag_string_req );
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open left drawer. Otherwise a YES/NO dialog asks before
		// finishing.
		if( mDrawer.isDrawerOpen( Gravity.LEFT ) )
			mDrawer.closeDrawer( Gravity.LEFT );
		else
		{
			SimpleDialog.Builder builder = new SimpleDialog.Builder( R.style.SimpleDialogLight ) {
				@Override
				public void onPositiveActionClicked( DialogFragment fragment ) {
					finish();
					super.onPositiveActionClicked(fragment);
				}

				@Override
				public void onNegativeActionClicked( DialogFragment fragment ) {
					// Choosing NO shows a type-2 snackbar message and keeps the activity open.
					showSnack( getString( R.string.msg_exit_cancel ), 2 );
					super.onNegativeActionClicked(fragment);
				}
			};

			String message = getString( R.string.msg_exit_app );
			String title = "Confirmation";

			builder.message( message ).title( title )
					.positiveAction("YES").negativeAction("NO");

			DialogFragment fragment = DialogFragment.newInstance( builder );
			fragment.show( getSupportFragmentManager(), null );
		}
	}

}
