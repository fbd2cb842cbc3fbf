/*
 * Drives the tablet postcard feature end to end under Robolectric, against a local ApiServer that
 * stands in for the backend and serves two frames. setUp points the app's hosts at that server,
 * resets the static flags the tablet activities read, logs user u1 in over HTTP and stores the
 * login result, so every test starts signed in with database Db_u1. openFrames and makeCard are
 * chained: the first opens the fragment and waits for its frame gallery, the second composes and
 * saves a card from it. The two tests then check deletion and sharing. idle, waitFor and follow
 * are the shared ways of letting queued main-looper work and background threads finish.
 */
package com.zenvino.mobile.activity.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zenvino.mobile.R;
import com.zenvino.mobile.ShadowMapZoomButtons;
import com.zenvino.mobile.StartApp;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.postcard.PadPostCardDetailActivity;
import com.zenvino.mobile.activity.pad.fragment.postcard.PadPostCardMyDetailActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.config.CustomLocation;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Tablet: the postcard icon → the server's frames → compose, save, my postcards, delete, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowMapZoomButtons.class)
public class PadPostCardFragmentTest {

	private ApiServer server;
	private Context context;

	/**
	 * Static fields are reset before any activity is built, because they outlive a single test and
	 * the activities read them on creation.
	 */
	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		MC_Config.isLangPlace = true;
		MC_Config.appPadUpdateMainHomeIsClick = false;
		ChatDbOpter.haveLoadDb = false;
		BaseActivity.myLocation = new CustomLocation(0, 0);
		// Port 0 is passed and the base URL is read back afterwards, so the hosts are pointed at
		// whatever address the server reports.
		server = ApiServer.start(0);
		StartApp.pointHostsAt(server.getBaseUrl());
		// The upload directory and the offline map file are placed under the app's external files
		// directory, where the main activity is expected to find them.
		MC_Config.MESSAGE_UPLOAD_PATH = context.getExternalFilesDir(null) + "/upload";
		Files.copy(new File("stubs/data/map", MC_Config.DEFAULT_MAPFILENAME).toPath(),
				new File(context.getExternalFilesDir(null), MC_Config.DEFAULT_MAPFILENAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Any Facebook session left by a previous test is cleared, so sharing starts signed out.
		Session.setActiveSession(null);
		// Robolectric has no media store: the photos the app inserts there are written to nothing
		for (int i = 1; i <= 3; i++) {
			shadowOf(context.getContentResolver()).registerOutputStream(
					Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), new ByteArrayOutputStream());
		}
		// A real login round trip against the stub: the returned JSON and password are stored as
		// the current user, and the per-user database name is chosen to match.
		server.addUser("u1", "pwd");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", "u1");
		params.put("password", "pwd");
		BaseData data = HttpHelper.requestToParse(context, "userLogin", params, new BaseData());
		assertTrue(data.isSuccess());
		ZenvinoData.setUserInfo(context, data.json, "pwd");
		ZenvinoData.addZenvinoSetting(context, "currentDataBaseName", "Db_u1");
	}

	/**
	 * Static state is cleared here as well, so a failing test does not leak its activity context
	 * or language flag into the next one.
	 */
	@After
	public void tearDown() {
		server.stop();
		Session.setActiveSession(null);
		PadMainActivity.mContext = null;
		MC_Config.isLangPlace = false;
	}

	/**
	 * Advances the main looper's clock by 600 ms and runs everything that falls due, including
	 * delayed posts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Polls up to 200 times, sleeping 20 ms of real time and then idling the looper each round,
	 * which is roughly 4 s of wall time and 120 s of looper time. The final assert fails the test
	 * if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * getNextStartedActivity consumes the intent, so consecutive calls walk through the started
	 * activities in order. The activity is built from that same intent, so its extras reach the
	 * new screen.
	 */
	private static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The cover-flow's postcard icon shows the frames the server serves. */
	private PadPostCardFragment openFrames() throws Exception {
		PadMainActivity main = Robolectric.buildActivity(PadMainActivity.class).setup().get();
		idle();
		// The fifteenth child of the cover-flow strip is the postcard entry this test relies on.
		main.hscroll.getChildAt(14).performClick();
		idle();
		final PadPostCardFragment f = (PadPostCardFragment) main.currentFragment;
		// The frames arrive asynchronously from the server, so the gallery's adapter is only set
		// once that request completes.
		waitFor(() -> f.gallery.getAdapter() != null);
		return f;
	}

	/** Frames → compose with a camera photo → save: the card is kept and shown among "my postcards". */
	private PadPostCardMyDetailActivity makeCard(PadPostCardFragment f) throws Exception {
		// Picking the first frame starts the compose screen with that frame.
		f.gallery.performItemClick(null, 0, 0);
		PadPostCardDetailActivity detail = follow(PadPostCardDetailActivity.class);
		detail.findViewById(R.id.bottomPhotoBtn).performClick();
		// The photo button asks for a camera capture with an output URI. The test plays the camera
		// by writing a 30×20 blue JPEG at quality 90 to that path, then returning RESULT_OK with
		// an empty intent, since the image is read from the file and not from the result data.
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.takeImg).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.saveLayout).getVisibility());
		detail.findViewById(R.id.saveImg).performClick();
		idle();
		// Saving moves on to the "my postcards" detail screen, which is returned for the tests to
		// inspect.
		return follow(PadPostCardMyDetailActivity.class);
	}

	@Test
	public void composedCardIsSavedListedAndDeleted() throws Exception {
		PadPostCardFragment f = openFrames();
		// The stub serves two frames.
		assertEquals(2, f.gallery.getAdapter().getCount());
		PadPostCardMyDetailActivity mine = makeCard(f);
		// The saved card is recorded in the stored postcard list, and its image lies at appImgPath
		// with ".png" appended.
		assertEquals(1, ZenvinoData.getPostCard(context).length());
		String path = ZenvinoData.getPostCard(context).getJSONObject(0).getString("appImgPath");
		assertTrue(new File(path + ".png").isFile());
		assertEquals(1, ((Gallery) mine.findViewById(R.id.imageCat)).getAdapter().getCount());
		waitFor(() -> ZenvinoData.hasAchievement(context, "explore_one_postcard"));

		// "my postcards" in the fragment: one page holding the card
		ListView cates = (ListView) f.getView().findViewById(R.id.pad_frag_home_func_list);
		// Position 1 of the category list is the "my postcards" entry.
		cates.performItemClick(null, 1, 1);
		idle();
		assertEquals(View.VISIBLE, f.myGallery.getVisibility());
		assertEquals(1, f.myGallery.getAdapter().getCount());

		// Deletion is checked without idling, so removing the stored entry, the PNG file and the
		// gallery item all happen inside the click.
		mine.findViewById(R.id.deleteImg).performClick();
		assertEquals(0, ZenvinoData.getPostCard(context).length());
		assertFalse(new File(path + ".png").exists());
		assertEquals(0, ((Gallery) mine.findViewById(R.id.imageCat)).getAdapter().getCount());
	}

	@Test
	public void sharingUploadsThenPostsOnlyWhenSignedIn() throws Exception {
		PadPostCardMyDetailActivity mine = makeCard(openFrames());
		mine.findViewById(R.id.shareImg).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.facebookLayout).getVisibility());
		assertTrue(Session.getActiveSession().getFeed().isEmpty());

		// A session is then opened for a user built from JSON, and the second tap goes through:
		// the card is uploaded, a post is made, the success dialog appears and the share
		// achievement is recorded, each awaited in turn.
		GraphUser user = GraphObject.Factory.create(new JSONObject().put("id", "42").put("name", "Ann"), GraphUser.class);
		Session.openActiveSessionForUser(user);
		mine.findViewById(R.id.shareImg).performClick();
		waitFor(() -> sharedUpload() != null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& PadPostCardMyDetailActivity.MC_POSTCARD_share_success_msg.equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		waitFor(() -> ZenvinoData.hasAchievement(context, "user_share_facebook"));
	}

	/**
	 * Returns the picture URL of the first feed post whose image was uploaded to this server's
	 * /upload/ path, or null while no such post exists yet.
	 */
	private String sharedUpload() {
		for (JSONObject post : Session.getActiveSession().getFeed()) {
			if (post.optString("picture").startsWith(server.getBaseUrl() + "/upload/")) {
				return post.optString("picture");
			}
		}
		return null;
	}
}
