/*
 * Follows the phone postcard feature through a stub API server. The server is started in setUp and
 * stopped in tearDown. Tests open the carousel's postcard item and wait for the frames to arrive.
 * They then compose a card from a camera or gallery photo, save it, and list, delete or share it.
 * Helpers consume the recorded activity starts (follow), poll with looper idling until a condition
 * holds (waitFor), and fake the camera and the gallery app. Login state lives in ZenvinoData, and
 * the Facebook session is cleared around each test so that sharing starts logged out.
 */
package com.zenvino.mobile.activity.phone.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Gallery;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.activity.phone.fragment.BottomCarouselFragment;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Phone: the carousel's postcard item → the server's frames → compose, save, my postcards, delete, share. */
@RunWith(RobolectricTestRunner.class)
public class PostCardMainActivityTest {

	/**
	 * Stub server that PhoneHome.prepare returns; its base URL is also used to recognise uploaded
	 * pictures.
	 */
	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
		context = RuntimeEnvironment.getApplication();
		// Saved and uploaded card files go to an upload folder under the app's external files
		// directory.
		MC_Config.MESSAGE_UPLOAD_PATH = context.getExternalFilesDir(null) + "/upload";
		Session.setActiveSession(null);
		// Robolectric has no media store: the photos the app inserts there are written to nothing
		for (int i = 1; i <= 3; i++) {
			// Streams are registered only for image ids 1 to 3.
			shadowOf(context.getContentResolver()).registerOutputStream(
					Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), new ByteArrayOutputStream());
		}
		PhoneHome.start();
		PhoneHome.setNetwork(true);
	}

	@After
	public void tearDown() {
		// Stopping the server and clearing the session keeps one test's uploads and Facebook login
		// from reaching the next test.
		server.stop();
		Session.setActiveSession(null);
	}

	/**
	 * Polls at most 200 times, sleeping 20 ms and running PhoneHome.idle between checks, so the
	 * wait is about 4 s of sleep (200 × 20 ms) plus idle time. The final assertTrue turns a
	 * timeout into a test failure.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			PhoneHome.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String sharedUpload() {
		// Returns the first feed post whose picture URL lies under the server's /upload/ path.
		// optString gives "" for a missing picture, which never matches, and null is returned when
		// no post matches.
		for (JSONObject post : Session.getActiveSession().getFeed()) {
			if (post.optString("picture").startsWith(server.getBaseUrl() + "/upload/")) {
				return post.optString("picture");
			}
		}
		return null;
	}

	private void logIn() throws Exception {
		// Registers ann/pwd on the stub server and stores the returned id as the local user, so
		// the app treats ann as logged in from then on.
		String id = server.addUser("ann", "pwd");
		ZenvinoData.setUserInfo(context, new JSONObject()
				.put("userId", id).put("userName", "ann").put("nickName", "ann").put("gender", "1"), "pwd");
	}

	/**
	 * Same consume-check-build step as the offline test's open(), but it idles through PhoneHome.
	 */
	private static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		PhoneHome.idle();
		return activity;
	}

	/** The carousel's postcard item opens the frames the server serves. */
	private PostCardMainActivity openFrames() throws Exception {
		// Carousel position 12 is the postcard item.
		BottomCarouselFragment.carcousel.performItemClick(null, 12, 12);
		final PostCardMainActivity main = follow(PostCardMainActivity.class);
		// The gallery adapter stays null until the frames request has been answered.
		waitFor(() -> main.gallery.getAdapter() != null);
		return main;
	}

	/** A picture the "camera" leaves where the composer asked. */
	private static void takePhoto(Activity detail, int color) throws Exception {
		// The composer must have asked for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT URI. The fake
		// photo is written to that URI's path, so the URI has to be file-based.
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		// The result carries an empty intent, because the picture is delivered through the output
		// file and not through the data.
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, new Intent());
		PhoneHome.idle();
	}

	/** Frames → compose with a camera photo → save: the card is kept and shown among "my postcards". */
	private PostCardMyDetailActivity makeCard() throws Exception {
		PostCardMainActivity main = openFrames();
		// Position 0 is the first frame, "Mont Fort".
		main.gallery.performItemClick(null, 0, 0);
		PostCardDetailActivity detail = follow(PostCardDetailActivity.class);
		// botBtn is the camera button; takePhoto checks that it asked for ACTION_IMAGE_CAPTURE.
		detail.botBtn.performClick();
		takePhoto(detail, Color.RED);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.userimg).getVisibility());
		assertEquals(View.VISIBLE, detail.saveLayout.getVisibility());
		// Saving starts PostCardMyDetailActivity, which follow then builds.
		detail.saveImg.performClick();
		PhoneHome.idle();
		return follow(PostCardMyDetailActivity.class);
	}

	@Test
	public void listsTheServersFrames() throws Exception {
		PostCardMainActivity main = openFrames();
		assertEquals(2, main.gallery.getAdapter().getCount());
		assertEquals("Mont Fort", main.itemTitle.getText().toString());
		// The counter reads as the 1-based index of the shown frame over the frame count: frame 1
		// of 2.
		assertEquals("1/2", main.itemPos.getText().toString());
		// no card saved yet: "my postcards" says so and opens nothing
		main.findViewById(R.id.imark).performClick();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The gallery app: answers the picked picture's file path, as the media store does. */
	public static class GalleryApp extends ContentProvider {
		/**
		 * Static so the test can set the path before the app's query reaches the provider.
		 */
		static String picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert, delete and update change nothing and report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds a MotionEvent from flat x,y pairs, one pointer per pair, with pointer i given id i.
	 * For example, touch(ACTION_MOVE, 0, 0, 200, 0) gives n = 2 pointers at (0, 0) and (200, 0).
	 * An odd trailing value is dropped by the integer division.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void withoutNetworkNoFramesAreAsked() throws Exception {
		// With the network off before the click, no frames request is made. The adapter stays null
		// and the network error dialog is shown instead.
		PhoneHome.setNetwork(false);
		BottomCarouselFragment.carcousel.performItemClick(null, 12, 12);
		PostCardMainActivity main = follow(PostCardMainActivity.class);
		assertEquals(null, main.gallery.getAdapter());
		assertEquals(PostCardMainActivity.MC_SYS_network_exception_msg,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void galleryPhotoIsPannedAndZoomed() throws Exception {
		// Registering under the authority gallery.test makes the content URI returned below
		// resolve to GalleryApp.
		Robolectric.setupContentProvider(GalleryApp.class, "gallery.test");
		File picture = new File(context.getExternalFilesDir(null), "DCIM/pick.jpg");
		picture.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		try (FileOutputStream fos = new FileOutputStream(picture)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		GalleryApp.picked = picture.getPath();
		PostCardMainActivity main = openFrames();
		main.gallery.performItemClick(null, 1, 1);
		PostCardDetailActivity detail = follow(PostCardDetailActivity.class);
		// topBtn is the gallery button and asks with ACTION_GET_CONTENT.
		detail.topBtn.performClick();
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/images/7")));
		PhoneHome.idle();
		ImageView taken = (ImageView) detail.findViewById(R.id.userimg);
		assertEquals(View.VISIBLE, taken.getVisibility());
		// An intrinsic width of 30 matches the 30 × 20 file, which shows that the picked file was
		// decoded.
		assertEquals(30, taken.getDrawable().getIntrinsicWidth());

		// one finger pans the photo, two fingers zoom it
		taken.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		taken.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
		taken.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
		float[] m = new float[9];
		taken.getImageMatrix().getValues(m);
		// A one-finger drag from (10, 10) to (40, 30) moves the translation from zero to (40 − 10,
		// 30 − 20) = (30, 20).
		assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
		assertEquals(20f, m[Matrix.MTRANS_Y], 0.01f);
		taken.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		// The second finger goes down at pointer index 1, 100 px from the first finger. Spreading
		// the fingers to 200 px apart doubles their distance, which gives a scale of 200 / 100 =
		// 2.
		taken.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
		taken.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
		taken.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void composedCardIsSavedListedAndDeleted() throws Exception {
		logIn();
		PostCardMyDetailActivity mine = makeCard();
		assertEquals(1, ZenvinoData.getPostCard(context).length());
		String path = ZenvinoData.getPostCard(context).getJSONObject(0).getString("appImgPath");
		// The stored record keeps the path without its extension; the image file on disk is that
		// path plus ".png".
		assertTrue(new File(path + ".png").isFile());
		assertEquals(1, mine.gallery.getAdapter().getCount());
		waitFor(() -> ZenvinoData.hasAchievement(context, "explore_one_postcard"));

		// A delete removes the record, the file and the gallery row at once, as the next three
		// checks show.
		mine.deleteImg.performClick();
		assertEquals(0, ZenvinoData.getPostCard(context).length());
		assertFalse(new File(path + ".png").exists());
		assertEquals(0, mine.gallery.getAdapter().getCount());
	}

	@Test
	public void sharingNeedsALoginThenFacebookThenUploadsAndPosts() throws Exception {
		// Composing and saving a card work without any login.
		PostCardMyDetailActivity mine = makeCard();
		// logged out: the share asks for the app's login first
		mine.shareImg.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		logIn();
		// the stand-in is not signed in: the share asks for Facebook
		mine.shareImg.performClick();
		assertEquals(View.VISIBLE, mine.facebookLayout.getVisibility());
		assertTrue(Session.getActiveSession().getFeed().isEmpty());

		// Opening a session for a user with id 42 gives the share a signed-in Facebook account, so
		// the third click uploads and posts.
		GraphUser user = GraphObject.Factory.create(new JSONObject().put("id", "42").put("name", "Ann"), GraphUser.class);
		Session.openActiveSessionForUser(user);
		mine.shareImg.performClick();
		// the card is uploaded, and its URL is posted to the feed
		waitFor(() -> sharedUpload() != null);
		// The success dialog may appear after the feed post, so the test waits for it as well.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& PostCardMyDetailActivity.MC_POSTCARD_share_success_msg.equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		waitFor(() -> ZenvinoData.hasAchievement(context, "user_share_facebook"));
	}
}
