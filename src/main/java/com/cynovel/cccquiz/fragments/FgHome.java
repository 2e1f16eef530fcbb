/*
 * Builds the app's home screen: a horizontal list of tutorial videos defined in code, buttons that
 * open fixed web pages in ActWeb or start the question and mock-test activities, and a news list
 * filled from a server reply. onCreateView wires the views and calls fetchData, which queues a
 * Volley POST whose reply goes to onFetchedData. That method checks Status, updates the version
 * banner through setVersionAlert and rebuilds the news rows in setInterface. Videos live in a "CCC
 * Videos" folder on external storage: tapping one opens the stored file through the FileProvider
 * or, after a confirmation, downloads it with DownloadFileFromURL, which refreshes the list and
 * opens the file once it exists. The refresh menu item runs fetchData again.
 */
package com.cynovel.cccquiz.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidquery.AQuery;
import com.cynovel.cccquiz.Constants;
import com.cynovel.cccquiz.MainActivity;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.activities.ActMockTest;
import com.cynovel.cccquiz.activities.ActQuestions;
import com.cynovel.cccquiz.activities.ActWeb;
import com.cynovel.cccquiz.model.ObjPosts;
import com.cynovel.cccquiz.model.ObjQueCats;
import com.cynovel.cccquiz.model.ObjVideoData;
import com.cynovel.cccquiz.view.AutoResizeTextView;
import com.cynovel.cccquiz.view.HorizontalListView;
import com.cynovel.material.app.DialogFragment;
import com.cynovel.material.app.SimpleDialog;
import com.cynovel.material.widget.Button;
import com.cynovel.material.widget.ImageButton;
import com.cynovel.material.widget.ProgressView;
import com.cynovel.material.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgHome extends BaseFragment
{
	public static final int progress_bar_type = 0;
	/**
	 * The value of the reply's Status field that onFetchedData treats as success; any other value
	 * makes it show the reply's Error text instead.
	 */
	private static final int SUCCESS = 1;
	/**
	 * Cast once in onCreate, before any view or listener exists, and then used for snacks, alerts,
	 * fragment switching and as the Context for intents and the FileProvider. The cast throws
	 * ClassCastException if the fragment is hosted by any other activity.
	 */
	private MainActivity activity;
	private AQuery aq;
	private LinearLayout lvJobNews, statView;
	private FrameLayout rootView;
	/**
	 * Posts from the last successful reply. onFetchedData clears and refills it, and each row
	 * built by setInterface looks up its post here by index when tapped.
	 */
	private ArrayList<ObjPosts> aJobPosts = new ArrayList<>();
	private TextView tvQue, tvNoLeaders, tvNoChamps, tvNoFetch, tvPlayed,
			tvPlayers;
	private ImageView imgGoldMedalist, imgSilverMedalist, imgBronzeMedalist;
	private TextView tvLayerGoldMedalist, tvLayerSilverMedalist,
			tvLayerBronzeMedalist, tvGoldMedalist, tvSilverMedalist,
			tvBronzeMedalist;
	private FrameLayout flGold, flSilver, flBronze;
	private HorizontalListView lvVideo;
	/**
	 * Replaced in onCreateView by getVidData. vidAdapter and the item click listener both index
	 * into this list, so a position means the same video in both.
	 */
	private List<ObjVideoData> aVideoList = new ArrayList<>();
	private LinearLayout updateMsgView;
	private ProgressView progressView;
	/**
	 * Both values are set from the reply just before setVersionAlert reads them. Only the number
	 * is compared; the name is used only in the banner text.
	 */
	private String latestVersion;
	private int latestVersionCode;
	private TextView tvUpdateMsg;
	private Button btnUpdate;
	private Button btnPlay, btnCCCMockTest, btnCCCQueBank, btnUniGTU, btnUniGU, btnUniMSU, btnUniSPU, btnUniVNSGU, btnUniSU, btnUniHNGU, btnUniTEB;
	private Button btnUniGUPortal, btnUniMSUPortal, btnUniSPUPortal, btnUniVNSGUPortal, btnUniSUPortal, btnUniHNGUPortal, btnMoreNews;
	private ImageButton btnNews, btnRecords, btnLeaderboard, btnCurAfairs, btnMedalTally, btnProfile, btnReadQue;
	/**
	 * Shared between the fragment and the download task: created in onPreExecute, updated in
	 * onProgressUpdate and dismissed in onPostExecute.
	 */
	private ProgressDialog pDialog;
	private LinearLayout listLeaders;
	private HorizontalListView lvLeaders;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Captured here so that every listener created later in onCreateView can use it.
		activity = (MainActivity) getActivity();
		setFgSubTitle("Home");
		// Without this call onCreateOptionsMenu is never invoked and the refresh item does not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fg_home, container, false);
		aq = new AQuery(getActivity(), view);

		// Get layout views
		statView = (LinearLayout) view.findViewById(R.id.statView);
		progressView = (ProgressView) view.findViewById(R.id.progressView);
		lvJobNews = (LinearLayout) view.findViewById(R.id.lv_jobnews);
		tvNoFetch = (TextView) view.findViewById(R.id.tv_nofetch);
		updateMsgView = (LinearLayout) view.findViewById(R.id.ll_update);
		tvUpdateMsg = (TextView) view.findViewById(R.id.tv_update_msg);
		btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		// Opens the store page for this package. If no activity can handle the market URI,
		// startActivity throws, and the catch shows the exception message in a snack instead of
		// crashing.
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				try
				{
					String strUrl = "market://details?id="
							+ getActivity().getPackageName();
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(strUrl));
					startActivity(marketIntent);
				}
				catch (Exception ex)
				{
					activity.showSnack(ex.getMessage(), 3);
				}
			}
		});

		// Set List views
		lvVideo = (HorizontalListView) view.findViewById(R.id.lv_video);

		// Get video data set
		aVideoList = getVidData();
		// The adapter is attached after aVideoList holds all 19 entries, so the first layout
		// already sees the full count.
		lvVideo.setAdapter(vidAdapter);
		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long l)
			{
				// The position indexes aVideoList directly, the same list the adapter draws, so
				// the tapped row and the loaded video always match.
				ObjVideoData vid = aVideoList.get(i);
				loadVideo(vid);
			}
		});

		btnUniGUPortal = (Button) view.findViewById(R.id.btnUniGUPortal);
		btnUniMSUPortal = (Button) view.findViewById(R.id.btnUniMSUPortal);
		btnUniSPUPortal = (Button) view.findViewById(R.id.btnUniSPUPortal);
		btnUniVNSGUPortal = (Button) view.findViewById(R.id.btnUniVNSGUPortal);
		btnUniSUPortal = (Button) view.findViewById(R.id.btnUniSUPortal);
		btnUniHNGUPortal = (Button) view.findViewById(R.id.btnUniHNGUPortal);
		btnUniGTU = (Button) view.findViewById(R.id.btnUniGTU);
		btnUniGU = (Button) view.findViewById(R.id.btnUniGU);
		btnUniMSU = (Button) view.findViewById(R.id.btnUniMSU);
		btnUniSPU = (Button) view.findViewById(R.id.btnUniSPU);
		btnUniVNSGU = (Button) view.findViewById(R.id.btnUniVNSGU);
		btnUniSU = (Button) view.findViewById(R.id.btnUniSU);
		btnUniHNGU = (Button) view.findViewById(R.id.btnUniHNGU);
		btnUniTEB = (Button) view.findViewById(R.id.btnUniTEB);
		// Must run after all fourteen buttons above are looked up; otherwise setOnClickListener
		// would be called on a null field and throw.
		setBtnListener();

		btnMoreNews = (Button) view.findViewById(R.id.btnMoreNews);
		btnMoreNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Replaces the home screen, through the activity, with a post list built from
				// these two strings.
				activity.showFragment(FgSearchedPostsList.newInstance(
						"CCC Updates", "CCC"));
			}
		});

		btnCCCQueBank = (Button) view.findViewById(R.id.btnCCCQue);
		btnCCCMockTest = (Button) view.findViewById(R.id.btnCCCMockTest);

		btnCCCQueBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// The category is built in code, not fetched: id 17 and name "CCC", passed as the
				// serializable extra "ObjCat" for ActQuestions to read.
				ObjQueCats cat = new ObjQueCats();
				cat.setId(17);
				cat.setCat("CCC");
				Intent localIntent = new Intent(activity, ActQuestions.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ObjCat", cat);
				localIntent.putExtras(bundle);
				startActivity(localIntent);
			}
		});

		btnCCCMockTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Builds the same category as the question bank button; only the target activity
				// differs.
				ObjQueCats cat = new ObjQueCats();
				cat.setId(17);
				cat.setCat("CCC");
				Intent localIntent = new Intent(activity, ActMockTest.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ObjCat", cat);
				localIntent.putExtras(bundle);
				startActivity(localIntent);
			}
		});

		// Fetch Posts data from Server
		fetchData();
		// fetchData was called last, after progressView and tvNoFetch were looked up, because it
		// starts the spinner at once and its callbacks, which arrive later on the main thread, use
		// both views.
		return view;
	}

	/**
	 * Gives each of the fourteen university buttons one fixed address, which it hands to showWeb.
	 * Nothing is fetched here; the page loads only inside ActWeb.
	 */
	private void setBtnListener()
	{
		btnUniGUPortal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://www.gujaratuniversity.org.in/web/WebCCC.asp");
			}
		});

		btnUniMSUPortal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://ccc.msubaroda.ac.in/msuccc/Registration.aspx");
			}
		});

		btnUniSPUPortal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://www.spuvvn.edu/academics/departments/computer_science/ccc/ccc-examination.html");
			}
		});

		btnUniVNSGUPortal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://www.vnsgu.ac.in/dept/gtu/");
			}
		});

		btnUniSUPortal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://ccc.saurashtrauniversity.edu/");
			}
		});

		btnUniHNGUPortal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://www.ngu.ac.in/CCC/CCC%20Examination.htm");
			}
		});

		btnUniGTU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://cccverification.gtu.ac.in/");
			}
		});

		btnUniGU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://14.139.122.23:8081/ccc/");
			}
		});

		btnUniMSU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://ccc.msubaroda.ac.in/MSUCCC/Result.aspx");
			}
		});

		btnUniSPU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://spuvvn.edu/academics/departments/computer_science/ccc/ResVer.php");
			}
		});

		btnUniVNSGU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://vnsgu.ac.in/dept/gtu/verification.php");
			}
		});

		btnUniSU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://dept.saurashtrauniversity.edu/cccexam/form1.php");
			}
		});

		btnUniHNGU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://www.ngu.ac.in/CCC/cccresult1.asp");
			}
		});

		btnUniTEB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showWeb("http://teb.gujarat.gov.in/exam-result/TEB_CCC_RESULT_UPTO_30062012.htm");
			}
		});

	}

	/**
	 * Derives the local file name from the text after the last '/' of the URL, e.g.
	 * ".../06_MS_Word.mp4" gives "06_MS_Word.mp4", and looks for it in "CCC Videos". Whether that
	 * file exists is the only test for whether the video is local. A missing file leads to a
	 * confirmation dialog and a download, and a present file is opened at once.
	 */
	private void loadVideo(ObjVideoData vid)
	{
		final String vidUrl = vid.getVidUrl();
		// An empty URL falls through to the else branch, which shows the not-available message
		// instead of trying a download.
		if (vid != null && !vidUrl.isEmpty() && !vidUrl.equals(""))
		{
			// If the URL has no '/', lastIndexOf returns -1, so the substring starts at 0 and the
			// whole URL becomes the file name.
			final String fileName = vidUrl.substring(
					vidUrl.lastIndexOf('/') + 1, vidUrl.length());
			File extStorage = Environment.getExternalStorageDirectory();
			final File folder = new File(extStorage, "CCC Videos");

			if (!folder.exists())
			{
				// mkdir creates only this last folder level, and its boolean result is not checked
				// here.
				folder.mkdir();
			}

			final File videoFile = new File(folder, fileName);
			if (!videoFile.exists())
			{
				SimpleDialog.Builder builder = new SimpleDialog.Builder(
						R.style.SimpleDialogLight)
				{
					@Override
					public void onPositiveActionClicked(DialogFragment fragment)
					{
						// The task is built with the URL and the absolute target path, so it needs
						// no execute arguments.
						activity.showIntAd();
						DownloadFileFromURL task = new DownloadFileFromURL(
								vidUrl, videoFile.getAbsolutePath());
						// execute() passes no parameters; doInBackground ignores its varargs and
						// reads the fields set by the constructor.
						task.execute();
						super.onPositiveActionClicked(fragment);
					}

					@Override
					public void onNegativeActionClicked(DialogFragment fragment)
					{
						super.onNegativeActionClicked(fragment);
					}
				};

				builder
						.message(getString(R.string.msg_download_video))
						.title("Confirmation").positiveAction("YES")
						.negativeAction("NO");
				DialogFragment fragment = DialogFragment.newInstance(builder);
				// Shown through the activity's support FragmentManager with a null tag; the
				// builder's callbacks decide what happens on YES or NO.
				fragment.show(activity.getSupportFragmentManager(), null);
			}
			else
			{
				// A video already on disk is opened directly, with no network access. The player
				// reads it through the app's FileProvider.
				Uri videoUri = FileProvider.getUriForFile(activity, "com.cynovel.cccquiz.fileprovider", videoFile);
				Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
				intent.setDataAndType(videoUri, "video/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		}
		else
		{
			activity.showSnack(getString(R.string.video_not_available), 3);
		}
	}

	/**
	 * Returns a fixed list of 19 videos, each with a name from string resources, a URL made of
	 * Constants.URL_VIDEOS plus a file name, and a size label. The file name part is also the
	 * local file name used by loadVideo and getPlayStatus, so renaming an entry changes which
	 * stored file counts as downloaded.
	 */
	private List<ObjVideoData> getVidData()
	{

		List<ObjVideoData> vidList = new ArrayList<>();

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid01))
				.setVidUrl(
						Constants.URL_VIDEOS + "01_Comoputer_parts.mp4")
				.setVidSize("1.27 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid02))
				.setVidUrl(
						Constants.URL_VIDEOS + "02_Disk_clean_up.mp4")
				.setVidSize("1.2 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid03))
				.setVidUrl(
						Constants.URL_VIDEOS + "03_Drive_property.mp4")
				.setVidSize("5.92 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid04))
				.setVidUrl(
						Constants.URL_VIDEOS + "04_Folder_subfolder_win7.mp4")
				.setVidSize("1.75 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid05))
				.setVidUrl(
						Constants.URL_VIDEOS + "05_Folder_subfolder_win8.mp4")
				.setVidSize("4.35 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid06))
				.setVidUrl(
						Constants.URL_VIDEOS + "06_MS_Word.mp4")
				.setVidSize("5.38 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid07))
				.setVidUrl(
						Constants.URL_VIDEOS + "07_Mail_merge.mp4")
				.setVidSize("3.19 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid08))
				.setVidUrl(
						Constants.URL_VIDEOS + "08_Notepad_Five.mp4")
				.setVidSize("1.67 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid09))
				.setVidUrl(
						Constants.URL_VIDEOS + "09_Notepad.mp4")
				.setVidSize("4.29 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid10))
				.setVidUrl(
						Constants.URL_VIDEOS + "10_Notepad_shortcut.mp4")
				.setVidSize("1.69 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid11))
				.setVidUrl(
						Constants.URL_VIDEOS + "11_Outlook_addressbook.mp4")
				.setVidSize("7.57 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid12))
				.setVidUrl(
						Constants.URL_VIDEOS + "12_Outlook_Appointment.mp4")
				.setVidSize("2.51 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid13))
				.setVidUrl(
						Constants.URL_VIDEOS + "13_Outlook_Exam_reminder.mp4")
				.setVidSize("2.43 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid14))
				.setVidUrl(
						Constants.URL_VIDEOS + "14_Outlook_Reminder.mp4")
				.setVidSize("5.22 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid15))
				.setVidUrl(
						Constants.URL_VIDEOS + "15_Outlook_Setup.mp4")
				.setVidSize("6.04 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid16))
				.setVidUrl(
						Constants.URL_VIDEOS + "16_Paint_natural_scene.mp4")
				.setVidSize("2.13 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid17))
				.setVidUrl(
						Constants.URL_VIDEOS + "17_Paint.mp4")
				.setVidSize("8.56 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid18))
				.setVidUrl(
						Constants.URL_VIDEOS + "18_Taskbar_pro_pin_unpin.3gp")
				.setVidSize("1.48 MB"));

		vidList.add(new ObjVideoData().setVidName(getString(R.string.vid19))
				.setVidUrl(
						Constants.URL_VIDEOS + "19_wallpaper_screen_saver.mp4")
				.setVidSize("5.78 MB"));

		return vidList;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Adds the reload menu, whose action_refresh item is handled in onOptionsItemSelected.
		inflater.inflate(R.menu.menu_reload, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId())
		{
		// Reruns the whole fetch. On success the news list is cleared and rebuilt, so repeated
		// refreshes do not add duplicate rows.
		case R.id.action_refresh:
			fetchData();
			handled = true;
			break;
		default:
			// Any other item goes to the superclass, and its result is returned as the handled
			// flag.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Posts with a null body to URL_GET_HOMEDATA and tags the request "json_obj_req" in the
	 * application's queue. The spinner started here is stopped in both the success and the error
	 * listener.
	 */
	public void fetchData()
	{
		String tag_json_obj = "json_obj_req";
		String url = Constants.URL_GET_HOMEDATA;
		progressView.start();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response)
					{
						Log.d("", response.toString());
						// A reply that comes after the screen has gone is dropped.
						if (!isAdded())
							return;
						// The reply is processed before the spinner stops, so the spinner stays
						// visible until the rows are built.
						onFetchedData(response);
						progressView.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error)
					{
						// On a network or parse failure the Volley message is shown and tvNoFetch
						// is revealed. lvJobNews is not cleared here, so rows from an earlier
						// fetch stay on screen.
						VolleyLog.d("", "Error: " + error.getMessage());
						activity.showAlert("Error: " + error.getMessage());
						tvNoFetch.setVisibility(View.VISIBLE);
						progressView.stop();

					}
				});

		// Adding request to request queue
		CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq,
				tag_json_obj);
	}

	/**
	 * Reads Status first. Any value other than 1 shows the Error text. A status of 1 reads the
	 * version fields, then the CCCPosts array. A missing key or wrong type anywhere throws
	 * JSONException, which shows the not-fetched message. The steps run in order, so if CCCPosts
	 * is missing, the version banner has still been updated.
	 */
	private void onFetchedData(JSONObject response)
	{
		try
		{
			int resStatus = response.getInt("Status");
			if (resStatus != SUCCESS)
			{
				String errorMsg = response.getString("Error");
				activity.showAlert(errorMsg);
				tvNoFetch.setVisibility(View.VISIBLE);
			}
			else
			{
				// Latest Version Info Fetch
				latestVersionCode = response.getInt("LatestVersionCode");
				latestVersion = response.getString("LatestVersion");
				setVersionAlert();
				tvNoFetch.setVisibility(View.GONE);

				// Fetch JSON Array
				JSONArray jobs;
				// Job News
				jobs = response.getJSONArray("CCCPosts");
				// Cleared before refilling so the list holds only this reply's posts.
				aJobPosts.clear();
				for (int i = 0; i < jobs.length(); i++)
				{
					// Each element is converted in array order by MainActivity.getObjPostFromJSON,
					// so post i matches element i of the reply.
					JSONObject c = jobs.getJSONObject(i);
					// Storing each JSON item
					// in variable
					ObjPosts po = MainActivity.getObjPostFromJSON(c);
					aJobPosts.add(po);
				}

				// Runs only after every element has parsed; a failure part way through skips the
				// rebuild.
				setInterface();
			}
		}
		catch (JSONException e)
		{
			activity.showSnack(getString(R.string.msg_nofetch), 3);
			tvNoFetch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hands the address to ActWeb as the string extra "URL".
	 */
	private void showWeb(String url)
	{
		Intent localIntent = new Intent(activity, ActWeb.class);
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		localIntent.putExtras(bundle);
		startActivity(localIntent);
	}

	/**
	 * Compares integer version codes, not names. For example, a latest code of 12 against an
	 * installed 11 formats the latest name into lbl_update_msg and shows the banner, while an
	 * equal or lower code hides it. If the package lookup fails, the stack trace is printed and
	 * the banner is left as it was.
	 */
	private void setVersionAlert()
	{
		// Check for current version
		try
		{
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			String installedVersion = pInfo.versionName;
			int installedVersionCode = pInfo.versionCode;

			Log.d("installedVersion", installedVersion);
			if (latestVersionCode > installedVersionCode)
			{
				// A newer version is available
				String msg = String.format(getResources().getString(
						R.string.lbl_update_msg), latestVersion);
				tvUpdateMsg.setText(msg);
				updateMsgView.setVisibility(View.VISIBLE);
			}
			else
				updateMsgView.setVisibility(View.GONE);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row and then inflates one item_home_news_list row per post. Because the parent
	 * passed to inflate is null, the row gets its layout params from lvJobNews when it is added.
	 * The index is stored as a tag on the row's layer view, because the changing loop variable
	 * cannot be captured by the anonymous listener.
	 */
	private void setInterface()
	{
		TextView tvTitle, tvDate, tvHits, tvLayer;
		LayoutInflater inflater = null;
		View mLinearView;

		// Set job news interface
		lvJobNews.removeAllViews();
		for (int i = 0; i < aJobPosts.size(); i++)
		{
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLinearView = inflater.inflate(R.layout.item_home_news_list, null);

			tvTitle = (TextView) mLinearView.findViewById(R.id.title);
			tvDate = (TextView) mLinearView.findViewById(R.id.tv_item_date);
			tvHits = (TextView) mLinearView.findViewById(R.id.tv_item_hits);
			tvLayer = (TextView) mLinearView.findViewById(R.id.layer);
			ObjPosts po = aJobPosts.get(i);

			tvLayer.setTag(R.id.TAG_ONLINE_ID, i);

			tvTitle.setText(po.getPostTitle());
			tvDate.setText(po.getPostAddDate());
			// Hits are shown with a "Views: " prefix, e.g. 42 hits displays "Views: 42".
			tvHits.setText("Views: " + po.getHits());

			lvJobNews.addView(mLinearView);

			tvLayer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Reads back the index stored on this row and opens the post at that index in
					// aJobPosts.
					int pos = (Integer) v.getTag(R.id.TAG_ONLINE_ID);
					activity.showPostActivity(aJobPosts.get(pos));
				}
			});
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so callers must use positions into aVideoList,
	 * as the item click listener does. The adapter reads aVideoList each time it is drawn, so it
	 * sees the list assigned in onCreateView.
	 */
	private BaseAdapter vidAdapter = new BaseAdapter() {
		@Override
		public int getCount()
		{
			return aVideoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			ObjVideoData vi = aVideoList.get(i);
			// A view is inflated and given a holder only when none is recycled. A recycled view
			// brings its holder back through its tag, which avoids repeated findViewById calls.
			if (view == null)
			{
				LayoutInflater l = LayoutInflater.from(viewGroup.getContext());
				view = l.inflate(R.layout.item_home_video_list, viewGroup,

				false);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.videoNo = (TextView) view.findViewById(R.id.tv_video_no);
				holder.playStatus = (TextView) view.findViewById(R.id.tv_play);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(vi.getVidName());
			// Numbering is 1-based: position 0 shows "Video 1".
			holder.videoNo.setText("Video " + (i + 1));
			// The status is recomputed on every bind by checking the disk, so after
			// notifyDataSetChanged a downloaded video shows the play label.
			holder.playStatus.setText(getPlayStatus(vi));
			return view;
		}
	};

	/**
	 * Uses the same file-name rule as loadVideo, so both agree on what is downloaded. A null video
	 * or empty URL gives the not-available text, a stored file gives the play label, and otherwise
	 * the size label is shown, e.g. "1.27 MB" for the first entry. The null test comes before
	 * getVidUrl, so a null video cannot reach that call.
	 */
	private String getPlayStatus(ObjVideoData vid)
	{
		String status = "";
		if (vid == null || vid.getVidUrl().isEmpty()
				|| vid.getVidUrl().equals(""))
		{
			status = getString(R.string.video_not_available);
		}
		else
		{
			final String vidUrl = vid.getVidUrl();
			final String fileName = vidUrl.substring(
					vidUrl.lastIndexOf('/') + 1, vidUrl.length());
			File extStorage = Environment.getExternalStorageDirectory();
			final File folder = new File(extStorage, "CCC Videos");
			final File videoFile = new File(folder, fileName);
			if (videoFile.exists())
				status = getString(R.string.play_video);
			else
				status = vid.getVidSize();
		}
		return status;
	}

	/**
	 * The adapter only fills name, videoNo and playStatus.
	 */
	private static class ViewHolder
	{
		TextView name;
		TextView layer;
		TextView success;
		TextView videoNo;
		TextView playStatus;
		AutoResizeTextView rank;
		ImageView image;
	}

	/**
	 * An inner class, so it uses the fragment's pDialog, activity and vidAdapter. onPreExecute
	 * shows the dialog on the main thread. doInBackground copies the stream to the file in
	 * 1024-byte chunks and publishes the running byte total. onPostExecute dismisses the dialog
	 * and opens the file if it exists.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String>
	{
		private String fileUrl, outputFile;
		/**
		 * Content-Length reported by the server, or -1 if the server sends none. It becomes the
		 * dialog's maximum, so the maximum and the progress are both counted in bytes.
		 */
		private int lengthOfFile;

		public DownloadFileFromURL(String fileUrl, String output)
		{
			this.fileUrl = fileUrl;
			this.outputFile = output;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Downloading file " + outputFile
					+ ". Please wait...");
			pDialog.setIndeterminate(false);
			// Shows current and maximum as integers, e.g. "2048 / 10000" after 2048 bytes of a
			// 10000-byte file.
			pDialog.setProgressNumberFormat("%1d  / %2d ");
			// 100 is only a starting maximum; doInBackground replaces it with the file length.
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling closes the dialog only; nothing here cancels the task, so the download
			// continues.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url)
		{
			int count;
			InputStream input = null;
			OutputStream output = null;
			try
			{
				URL url = new URL(fileUrl);
				URLConnection connection = url.openConnection();
				// This connection is used only for the length. url.openStream below opens a second
				// connection that carries the data.
				connection.connect();
				// the file length is used as the progress bar maximum
				lengthOfFile = connection.getContentLength();
				pDialog.setMax(lengthOfFile);

				// download the file
				input = new BufferedInputStream(
						url.openStream(), 8192);

				// Output stream
				output = new FileOutputStream(outputFile);

				// Data is read in 1024-byte chunks from a stream buffered at 8192 bytes.
				byte data[] = new byte[1024];
				long total = 0;

				while ((count = input.read(data)) != -1)
				{
					// The total is a long but is published as an int. The sizes listed in
					// getVidData are all under 9 MB, far below the int limit.
					total += count;

					// publishing the progress....
					publishProgress("" + (int) (total));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				// The output is flushed and closed before the input; the file is complete only
				// once this point is reached.
				input.close();

			}
			catch (Exception e)
			{
				Log.e("Error: ", String.valueOf(e.getMessage()));
				// A partial file would pass for the downloaded video, so it is closed and removed.
				try
				{
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				}
				catch (IOException ignored)
				{
				}
				new File(outputFile).delete();
			}

			// The result is always null. onPostExecute decides whether the download worked by
			// checking whether the output file exists, which it does only after a whole download.
			return null;
		}

		/**
		 * Returns whole megabytes as a double. The division is done on longs with 1024 × 1024 =
		 * 1048576, so 3145728 bytes gives 3.0 and 1572864 gives 1.0.
		 */
		public double byteToMB(long byteTransform)
		{
			long sizeKB = 1024;
			long sizeMB = sizeKB * sizeKB;

			return byteTransform / sizeMB;
		}

		/**
		 * Progress arrives as text because of the task's String type parameter, and it is parsed
		 * back to the byte count here.
		 */
		protected void onProgressUpdate(String... progress)
		{
			// setting downloaded byte count
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url)
		{
			// The dialog is dismissed whether the download worked or failed; only the file check
			// below separates the two.
			pDialog.dismiss();
			File videoFile = new File(outputFile);
			if (videoFile.exists())
			{
				// Rebinding the rows lets getPlayStatus switch this video's label from its size to
				// the play text.
				vidAdapter.notifyDataSetChanged();
				// Uses the same provider authority as loadVideo. The read-permission flag lets the
				// player open the content URI.
				Uri videoUri = FileProvider.getUriForFile(activity, "com.cynovel.cccquiz.fileprovider", videoFile);
				Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
				intent.setDataAndType(videoUri, "video/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}

		}
	}
}
