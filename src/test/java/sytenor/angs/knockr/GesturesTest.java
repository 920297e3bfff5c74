/*
 * Robolectric tests that drive the Gestures screen hosted by MainActivity through clicks and touch
 * events, then check row labels, stored settings and dialog state. Before each test three launcher
 * apps are installed so the app picker has known entries. Helpers start the activity, read a row's
 * text, fetch the newest dialog and build the launch-intent URI that a picked app is expected to
 * be stored as. The tests show stored actions as either action words or such intent URIs.
 */
package sytenor.angs.knockr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {
	
	Context context;
	SharedPreferences settings;
	
	//Three launcher apps of the test's own, installed out of label order
	@Before
	public void install() {
		// Tests write and read the same private store that Gestures.KNOCKR_SETTS names, so seeded
		// values reach the screen and picks can be checked directly.
		context = RuntimeEnvironment.getApplication();
		settings = context.getSharedPreferences(Gestures.KNOCKR_SETTS, Context.MODE_PRIVATE);
		ShadowPackageManager spm = shadowOf(context.getPackageManager());
		// Packages app0, app1 and app2 get Gamma, Alpha and Beta, so Beta is app2 and the
		// label-sorted order is app1, app2, app0.
		String[] labels = {"Gamma", "Alpha", "Beta"};
		for(int i = 0; i < labels.length; i++) {
			ComponentName c = new ComponentName("app" + i, "app.Main");
			// The label set on the returned activity info is what the package manager reports for
			// the app.
			spm.addActivityIfNotPresent(c).nonLocalizedLabel = labels[i];
			// Without the MAIN and LAUNCHER filter the activity would not show up in launcher
			// queries and so not in the picker.
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			spm.addIntentFilterForActivity(c, filter);
		}
	}
	
	MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	
	static String label(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
	
	static AlertDialog dialog() {
		// Runs whatever is queued on the main thread first, so a dialog shown in response to a
		// click exists before the latest one is taken.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
	
	//Taps a row and presses OK: the picker under the row's title
	AlertDialog picker(MainActivity activity, int row) {
		activity.findViewById(row).performClick();
		// OK on the gesture dialog opens a second dialog, and the second dialog() call returns
		// that picker.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog();
	}
	
	String launch(String pack) {
		// The package must be installed, since the launch intent is used without a null check.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(pack);
		return i.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(0);
	}
	
	@Test
	public void opensWithStoredActions() {
		settings.edit().putString(Gestures.DOWN_ARROW, Gestures.UNLOCK).putString(Gestures.LEFT_ARROW, Gestures.SCREEN_ON)
				.putString(Gestures.DOUBLE_COUNTER_CIRCLE, launch("app2")).apply();
		// An app no longer installed shows as Nothing
		settings.edit().putString(Gestures.CLOCK_CIRCLE, new Intent(Intent.ACTION_MAIN).setClassName("gone", "gone.Main").toUri(0)).apply();
		MainActivity activity = start();
		String[] shown = new String[Start.ROWS.length];
		for(int i = 0; i < shown.length; i++) {
			shown[i] = label(activity.getWindow().getDecorView(), Start.ROWS[i]);
		}
		// Order follows Start.ROWS: down is index 1, left is index 4 and double counter circle is
		// index 9; clockwise circle, index 6, stays Nothing because its package is gone.
		assertArrayEquals(new String[] {"Nothing", "Unlock", "Nothing", "Nothing", "Screen on", "Nothing", "Nothing",
				"Nothing", "Nothing", "Beta"}, shown);
	}
	
	@Test
	public void rowTurnsGreyWhilePressed() {
		View row = start().findViewById(R.id.rlLeftArrow);
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		// Grey on each ACTION_DOWN, white again on both ACTION_CANCEL and ACTION_UP.
		int[] colours = {0xFFEEEEEE, 0xFFFFFFFF, 0xFFEEEEEE, 0xFFFFFFFF};
		for(int i = 0; i < actions.length; i++) {
			// Arguments are down time, event time, action, x, y and meta state; a point inside the
			// row is enough.
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 1, 1, 0));
			assertEquals(colours[i], ((ColorDrawable) row.getBackground()).getColor());
		}
		// The click still reaches the row
		assertEquals("Left arrow", shadowOf(dialog()).getTitle());
	}
	
	@Test
	public void tapShowsAnimationThenPicker() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.rlDoubleClockCircle).performClick();
		AlertDialog gesture = dialog();
		assertEquals("Double clockwise circle", shadowOf(gesture).getTitle());
		AnimationDrawable gif = (AnimationDrawable) gesture.findViewById(R.id.gif).getBackground();
		assertTrue(gif.isRunning());
		gesture.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog picker = dialog();
		assertFalse(gif.isRunning());
		assertNotSame(gesture, picker);
		assertEquals("Double clockwise circle", shadowOf(picker).getTitle());
		assertNotNull(picker.findViewById(R.id.lvSelector));
		// Turning the device closes the picker and shows the screen again
		controller.recreate();
		assertFalse(picker.isShowing());
		// The recreated screen still shows Nothing because nothing was picked before the
		// recreation.
		assertEquals("Nothing", label(controller.get().getWindow().getDecorView(), R.id.tvDoubleClockCircle));
	}
	
	@Test
	public void pickerListsAppsByLabel() {
		ListView list = (ListView) picker(start(), R.id.rlUpArrow).findViewById(R.id.lvSelector);
		String[] shown = new String[list.getAdapter().getCount()];
		for(int i = 0; i < shown.length; i++) {
			// Passing null as the recycled view makes the adapter build a fresh row for each
			// position.
			shown[i] = label(list.getAdapter().getView(i, null, list), R.id.tvAppListText);
		}
		// The app's own launcher activity is listed too, after these
		assertArrayEquals(new String[] {"Alpha", "Beta", "Gamma"}, java.util.Arrays.copyOf(shown, 3));
	}
	
	@Test
	public void pickedAppIsStoredAndLasts() {
		MainActivity activity = start();
		AlertDialog picker = picker(activity, R.id.rlRightArrow);
		ListView list = (ListView) picker.findViewById(R.id.lvSelector);
		// Position 1 of the sorted list is Beta, which is app2.
		list.performItemClick(null, 1, 1);
		assertEquals(launch("app2"), settings.getString(Gestures.RIGHT_ARROW, null));
		// Picking writes exactly one key, so nothing else lands in the store.
		assertEquals(1, settings.getAll().size());
		assertEquals("Beta", label(activity.getWindow().getDecorView(), R.id.tvRightArrow));
		assertFalse(picker.isShowing());
		// A second, new activity shows Beta, read back from the settings.
		assertEquals("Beta", label(start().getWindow().getDecorView(), R.id.tvRightArrow));
	}
	
	@Test
	public void pickedWordIsStored() {
		MainActivity activity = start();
		int[] rows = {R.id.rlSUnlock, R.id.rlSOn, R.id.rlSNothing};
		String[] words = {Gestures.UNLOCK, Gestures.SCREEN_ON, Gestures.NOTHING};
		String[] shown = {"Unlock", "Screen on", "Nothing"};
		for(int i = 0; i < rows.length; i++) {
			// The picker is reopened each round because each pick closes it.
			AlertDialog picker = picker(activity, R.id.rlCounterClockCircle);
			picker.findViewById(rows[i]).performClick();
			assertEquals(words[i], settings.getString(Gestures.COUNTER_CIRCLE, null));
			assertEquals(shown[i], label(activity.getWindow().getDecorView(), R.id.tvCounterClockCircle));
			assertFalse(picker.isShowing());
		}
	}
}
