/*
 * Lets the user assign an action to each of ten gestures and keeps each choice in a private
 * preferences file, one key per gesture. On start it loads the stored values, lists the launcher
 * apps, binds the views, draws each row through setViews, and then wires the row listeners.
 * Tapping a row stores that gesture's title, key and animation in shared fields and shows
 * GestureImage. The OK button of GestureImage opens Selector. Picking an app, Nothing, Unlock or
 * Screen on in Selector saves that value, redraws the row and closes the dialog. A stored value is
 * either one of three fixed words or an intent URI made by Intent.toUri.
 */
package sytenor.angs.knockr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

public class Gestures extends Fragment {
	
	/**
	 * The hosting activity, set in onActivityCreated. Click handlers cast it to FragmentActivity
	 * to reach the support fragment manager, so the host must be a FragmentActivity.
	 */
	Context context;
	
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gestures, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() is non-null here because onCreateView has already returned the layout, which
		// the view lookups below depend on.
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		// The order of these calls matters. getSharedPrefs fills the gesture strings that setViews
		// reads. findApps sets pm, which setViews needs for app entries. setText and setImage must
		// bind the views before anything draws into them.
		getSharedPrefs();
		findApps();
		setText();
		setImage();
		
		// Each call passes the image, the label and the stored value of the same gesture. Passing
		// a mismatched trio would draw one gesture's action on another gesture's row.
		setViews(ivUp, tvUp, Up);
		setViews(ivDown, tvDown, Down);
		setViews(ivDoubleUp, tvDoubleUp, DoubleUp);
		setViews(ivDoubleDown, tvDoubleDown, DoubleDown);
		setViews(ivLeft, tvLeft, Left);
		setViews(ivRight, tvRight, Right);
		setViews(ivClock, tvClock, Clock);
		setViews(ivDoubleClock, tvDoubleClock, DClock);
		setViews(ivCounter, tvCounter, Counter);
		setViews(ivDoubleCounter, tvDoubleCounter, DCounter);
		
		// Listeners are wired last, so no dialog can open before every row has been drawn and
		// every field it writes to exists.
		setLayouts();
	}

	//Gets information about the gestures from Shared Preferences. A gesture without a stored value defaults to "nothing"
	String Up;
	String Down;
	String DoubleUp;
	String DoubleDown;
	String Left;
	String Right;
	String Clock;
	String Counter;
	String DClock;
	String DCounter;
	/**
	 * Name of the preferences file. The constants after it are the per-gesture keys under which
	 * each chosen action is stored.
	 */
	static final String KNOCKR_SETTS = "knockrsettings";
	static final String UP_ARROW = "uparrow";
	static final String DOWN_ARROW = "downarrow";
	static final String DOUBLE_UP_ARROW = "doubleuparrow";
	static final String DOUBLE_DOWN_ARROW = "doubledownarrow";
	static final String LEFT_ARROW = "leftarrow";
	static final String RIGHT_ARROW = "rightarrow";
	static final String CLOCK_CIRCLE = "clockcircle";
	static final String COUNTER_CIRCLE = "countercircle";
	static final String DOUBLE_CLOCK_CIRCLE = "doubleclockcircle";
	static final String DOUBLE_COUNTER_CIRCLE = "doublecountercircle";
	/**
	 * The three fixed values. setViews draws these from app resources, and treats any other stored
	 * string as an intent URI.
	 */
	static final String NOTHING = "nothing";
	static final String UNLOCK = "unlock";
	static final String SCREEN_ON = "screenOn";
	
	private void getSharedPrefs() {
		// One editor is kept for the fragment's lifetime and reused by every Selector click.
		settings = context.getSharedPreferences(KNOCKR_SETTS, Context.MODE_PRIVATE);
		editor = settings.edit();
		// A key that has never been written returns NOTHING, so on first use every row shows the
		// Nothing icon and label.
		Up = settings.getString(UP_ARROW, NOTHING);
		Down = settings.getString(DOWN_ARROW, NOTHING);
		DoubleUp = settings.getString(DOUBLE_UP_ARROW, NOTHING);
		DoubleDown = settings.getString(DOUBLE_DOWN_ARROW, NOTHING);
		Left = settings.getString(LEFT_ARROW, NOTHING);
		Right = settings.getString(RIGHT_ARROW, NOTHING);
		Clock = settings.getString(CLOCK_CIRCLE, NOTHING);
		DClock = settings.getString(DOUBLE_CLOCK_CIRCLE, NOTHING);
		Counter = settings.getString(COUNTER_CIRCLE, NOTHING);
		DCounter = settings.getString(DOUBLE_COUNTER_CIRCLE, NOTHING);
	}

	//Links the text views in the xml to the java and to the names of the gestures
	//Up - Up Arrow
	//Down - Down Arrow
	//DoubleUp - Double Up Arrow
	//DoubleDown - Double Down Arrow
	//Left - Left Arrow
	//Right - Right Arrow
	//Clock - Clockwise Circle
	//DClock - Double Clockwise Circle
	//Counter - Counter Clockwise Circle
	//DCounter - Double Counter Clockwise Circle
	TextView tvUp;
	TextView tvDown;
	TextView tvDoubleUp;
	TextView tvDoubleDown;
	TextView tvLeft;
	TextView tvRight;
	TextView tvClock;
	TextView tvDoubleClock;
	TextView tvCounter;
	TextView tvDoubleCounter;
	/**
	 * Looks up each label inside the inflated gestures layout. It needs getView() and therefore
	 * has to run after onCreateView.
	 */
	private void setText() {
		tvUp = (TextView) getView().findViewById(R.id.tvUpArrow);
		tvDown = (TextView) getView().findViewById(R.id.tvDownArrow);
		tvDoubleUp = (TextView) getView().findViewById(R.id.tvDoubleUpArrow);
		tvDoubleDown = (TextView) getView().findViewById(R.id.tvDoubleDownArrow);
		tvLeft = (TextView) getView().findViewById(R.id.tvLeftArrow);
		tvRight = (TextView) getView().findViewById(R.id.tvRightArrow);
		tvClock = (TextView) getView().findViewById(R.id.tvClockCircle);
		tvDoubleClock = (TextView) getView().findViewById(R.id.tvDoubleClockCircle);
		tvCounter = (TextView) getView().findViewById(R.id.tvCounterClockCircle);
		tvDoubleCounter = (TextView) getView().findViewById(R.id.tvDoubleCounterClockCircle);
	}

	//Links the image views from the xml to the java and to the names of the gestures
	//Up - Up Arrow
	//Down - Down Arrow
	//DoubleUp - Double Up Arrow
	//DoubleDown - Double Down Arrow
	//Left - Left Arrow
	//Right - Right Arrow
	//Clock - Clockwise Circle
	//DClock - Double Clockwise Circle
	//Counter - Counter Clockwise Circle
	//DCounter - Double Counter Clockwise Circle
	ImageView ivUp;
	ImageView ivDown;
	ImageView ivDoubleUp;
	ImageView ivDoubleDown;
	ImageView ivLeft;
	ImageView ivRight;
	ImageView ivClock;
	ImageView ivDoubleClock;
	ImageView ivCounter;
	ImageView ivDoubleCounter;
	/**
	 * Same lookup as setText, but for the icons. setViews writes into both sets, so both must run
	 * before it.
	 */
	private void setImage() {
		ivUp = (ImageView) getView().findViewById(R.id.ivUpArrow);
		ivDown = (ImageView) getView().findViewById(R.id.ivDownArrow);
		ivDoubleUp = (ImageView) getView().findViewById(R.id.ivDoubleUpArrow);
		ivDoubleDown = (ImageView) getView().findViewById(R.id.ivDoubleDownArrow);
		ivLeft = (ImageView) getView().findViewById(R.id.ivLeftArrow);
		ivRight = (ImageView) getView().findViewById(R.id.ivRightArrow);
		ivClock = (ImageView) getView().findViewById(R.id.ivClockCircle);
		ivDoubleClock = (ImageView) getView().findViewById(R.id.ivDoubleClockCircle);
		ivCounter = (ImageView) getView().findViewById(R.id.ivCounterClockCircle);
		ivDoubleCounter = (ImageView) getView().findViewById(R.id.ivDoubleCounterClockCircle);
	}
	
	/**
	 * Set in findApps. setViews uses it to resolve and load app icons and labels, and Selector
	 * hands it to the adapter, so it is null until findApps has run.
	 */
	PackageManager pm;

	//Gets the information from Shared Preferences that has the intent descriptions and translates it back to an intent
	//Then it looks for the activities that can be opened by that intent and uses the first one
	//It then gets the image and name of the app to put in the corresponding text view and image view
	private void setViews(ImageView image, TextView text, String pack) {
		// The fixed words are checked first, so a stored "unlock" never reaches Intent.parseUri.
		// For example, "unlock" shows the unlock drawable and the unlock string.
		if(pack.equals(UNLOCK) || pack.equals(NOTHING) || pack.equals(SCREEN_ON)){
			if(pack.equals(UNLOCK)) {
				image.setImageResource(R.drawable.unlock);
				text.setText(getResources().getString(R.string.unlock));
			} else if(pack.equals(SCREEN_ON)) {
				image.setImageResource(R.drawable.screen_on);
				text.setText(getResources().getString(R.string.screen_on));
			} else {
				image.setImageResource(R.drawable.nothing);
				text.setText(getResources().getString(R.string.nothing));
			}
		} else {
			Intent intent = null;
			try {
				// Reverses Selector's appIntent.toUri(0), rebuilding the launch intent from the
				// stored string with the same flag value 0.
				intent = Intent.parseUri(pack, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// The first match supplies the icon and label shown for the gesture. An app that was
			// uninstalled matches nothing, so the row shows Nothing.
			List<ResolveInfo> oApps = pm.queryIntentActivities(intent, 0);
			if(oApps.isEmpty()) {
				// The recursive call passes NOTHING, which hits the fixed-word branch and ends.
				// Only the display changes; the stored preference keeps the old URI.
				setViews(image, text, NOTHING);
				return;
			}
			// When several activities match, only the first supplies the icon and label.
			ResolveInfo info = oApps.get(0);
			image.setImageDrawable(info.activityInfo.loadIcon(pm));
			text.setText(info.activityInfo.loadLabel(pm));
		}
	}

	//Listens for users' clicks and opens a interface corresponding to the action selected
	RelativeLayout rlUp;
	RelativeLayout rlDown;
	RelativeLayout rlDoubleUp;
	RelativeLayout rlDoubleDown;
	RelativeLayout rlLeft;
	RelativeLayout rlRight;
	RelativeLayout rlClock;
	RelativeLayout rlDoubleClock;
	RelativeLayout rlCounter;
	RelativeLayout rlDoubleCounter;
	/**
	 * Drawable resource id of the gesture's animation. GestureImage casts the background built
	 * from it to AnimationDrawable, so it must name an animation-list resource.
	 */
	int gifSelected;
	/**
	 * Fully opaque grey, 238 on each of red, green and blue. It is painted while a row is pressed,
	 * and white is restored on release or cancel.
	 */
	int grey = Color.argb(255, 238, 238,238);
	/**
	 * Finds all ten gesture rows. Each row gets the same press highlight and a click handler that
	 * differs only in title string, preference key and animation resource.
	 */
	private void setLayouts() {
		rlUp = (RelativeLayout) getView().findViewById(R.id.rlUpArrow);
		rlUp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				// Masking with ACTION_MASK strips the pointer index bits, so the action still
				// matches these cases when more than one finger is down.
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				// Has no break, so it falls into the shared break below after restoring white.
				// ACTION_OUTSIDE and ACTION_HOVER_EXIT change nothing.
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				// Returning false leaves the event unconsumed. The view's own handling then still
				// runs, and that is what fires the click listener on release.
				return false;
			}
		});
		rlUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three fields set here are read later and must be set before show. gestureName
				// is the title of both dialogs. GestureImage reads gifSelected when it builds its
				// view, and Selector reads selected to decide which gesture to store.
				gestureName = context.getResources().getString(R.string.upArrow);
				selected = UP_ARROW;
				gifSelected = R.drawable.up_arrow;
				// A new GestureImage is built on every click with an empty tag. It reads the
				// shared fields when its dialog is created, so they are assigned before show.
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlDoubleUp = (RelativeLayout) getView().findViewById(R.id.rlDoubleUpArrow);
		rlDoubleUp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlDoubleUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.doubleupArrow);
				selected = DOUBLE_UP_ARROW;
				gifSelected = R.drawable.double_up_arrow;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		// Same pattern as the Up row. Only the title string, the DOWN_ARROW key and the down_arrow
		// animation differ.
		rlDown = (RelativeLayout) getView().findViewById(R.id.rlDownArrow);
		rlDown.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.downArrow);
				selected = DOWN_ARROW;
				gifSelected = R.drawable.down_arrow;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlDoubleDown = (RelativeLayout) getView().findViewById(R.id.rlDoubleDownArrow);
		rlDoubleDown.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlDoubleDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.doubledownArrow);
				selected = DOUBLE_DOWN_ARROW;
				gifSelected = R.drawable.double_down_arrow;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlLeft = (RelativeLayout) getView().findViewById(R.id.rlLeftArrow);
		rlLeft.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.leftArrow);
				selected = LEFT_ARROW;
				gifSelected = R.drawable.left_arrow;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlRight = (RelativeLayout) getView().findViewById(R.id.rlRightArrow);
		rlRight.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.rightArrow);
				selected = RIGHT_ARROW;
				gifSelected = R.drawable.right_arrow;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		// Circle rows follow the same pattern. The clockwise and counter-clockwise animations use
		// the clock, doubleclock, counter and doublecounter drawables.
		rlClock = (RelativeLayout) getView().findViewById(R.id.rlClockCircle);
		rlClock.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlClock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.clockCircle);
				selected = CLOCK_CIRCLE;
				gifSelected = R.drawable.clock;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlDoubleClock = (RelativeLayout) getView().findViewById(R.id.rlDoubleClockCircle);
		rlDoubleClock.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlDoubleClock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.doubleclockCircle);
				selected = DOUBLE_CLOCK_CIRCLE;
				gifSelected = R.drawable.doubleclock;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlCounter = (RelativeLayout) getView().findViewById(R.id.rlCounterClockCircle);
		rlCounter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlCounter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.counterCircle);
				selected = COUNTER_CIRCLE;
				gifSelected = R.drawable.counter;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
		rlDoubleCounter = (RelativeLayout) getView().findViewById(R.id.rlDoubleCounterClockCircle);
		rlDoubleCounter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(grey);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_HOVER_EXIT:
					break;
				}
				return false;
			}
		});
		rlDoubleCounter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureName = context.getResources().getString(R.string.doublecounterCircle);
				selected = DOUBLE_COUNTER_CIRCLE;
				gifSelected = R.drawable.doublecounter;
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		        DialogFragment newFragment = new GestureImage();
		        newFragment.show(fm, "");
			}
		});
	}

	/**
	 * Localized title of the gesture last tapped. It is overwritten on each row click and stays
	 * null until the first one.
	 */
	String gestureName;
	/**
	 * Launcher activities sorted by label. The Selector list shows this list in this order, so a
	 * list position is also an index into it.
	 */
	private List<ResolveInfo> mApps;
	/**
	 * Holds one of the ten key constants, assigned directly from the constant. Selector compares
	 * it with == against those same constants to choose the field and key to write.
	 */
	String selected;
	
	//Finds all "Main" Launcher activities on the user's device
	public void findApps() {
		pm = context.getPackageManager();
		// ACTION_MAIN with CATEGORY_LAUNCHER matches the entries a home screen would show. A
		// package with several launcher entries appears once per entry.
		Intent allAppsIntent = new Intent(Intent.ACTION_MAIN, null);
		allAppsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mApps = context.getPackageManager().queryIntentActivities(
				allAppsIntent, 0);
		// Sorts the list in place by the label each entry loads through pm, so the picker lists
		// apps alphabetically by display name.
		Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(pm));
	}
	
	//Manages the list and relative layouts used for selecting an action for the gesture
	//List contains all "Main" apps and relative layouts enable users to select nothing, unlock or screen on
	@SuppressLint("ValidFragment")
	public class Selector extends DialogFragment {

		/**
		 * The inflated selector layout. setList and setRL search inside it, so it must be inflated
		 * before they run.
		 */
		View view;
		/**
		 * Kept so each click handler can close the picker after saving a choice.
		 */
		AlertDialog aDialog;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent because AlertDialog.Builder.setView places it inside the
			// dialog.
			view = inflater.inflate(R.layout.selector, null);

			// setList and setRL must run before setClick, which attaches listeners to appList and
			// the three option rows and would otherwise meet null fields.
			setList();
			setRL();
			setClick();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(gestureName);
			builder.setView(view);

			aDialog = builder.create();
			return aDialog;
		}

		//Links relative layouts in xml to java
		//Nothing
		//Unlock
		//ScreenOn
		RelativeLayout rlNothing;
		RelativeLayout rlUnlock;
		RelativeLayout rlScreen;
		/**
		 * Binds the three fixed-choice rows that sit beside the app list in the selector layout.
		 */
		private void setRL() {
			rlNothing = (RelativeLayout) view.findViewById(R.id.rlSNothing);
			rlUnlock = (RelativeLayout) view.findViewById(R.id.rlSUnlock);
			rlScreen = (RelativeLayout) view.findViewById(R.id.rlSOn);
		}

		//mApps contains all the information about the activities including icon and name of the main launcher activity
		//mAdapter sets the information and links it to the front end
		ListView appList;
		AllAppsAdapter mAdapter;

		private void setList() {
			appList = (ListView) view.findViewById(R.id.lvSelector);
			// Receives the outer fragment's pm and mApps. The rows therefore appear in the same
			// sorted order that onItemClick indexes into.
			mAdapter = new AllAppsAdapter(context, pm, mApps);
			appList.setAdapter(mAdapter);
		}
		
		//Sets the click handlers of the app list and the relative layouts
		private void setClick() {
			appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes straight into mApps because the adapter shows that list
					// unchanged. Position 0 is the entry with the alphabetically first label.
					ResolveInfo info = mApps.get(position);
					// Only the package name of the tapped entry is kept. The stored intent is then
					// built from the package's launch intent, not from the tapped activity entry.
					String pack = info.activityInfo.packageName;
					
					Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
					// The launcher category and the new-task flag become part of the stored URI.
					// This flag is what Android requires to start an activity from a context
					// outside an activity task.
					appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Serializes the intent to a string that can be stored as a preference.
					// setViews turns it back into an intent with Intent.parseUri(pack, 0).
					String intentDescription = appIntent.toUri(0);
					// Exactly one branch matches a valid key. It updates the in-memory field,
					// queues the preference write and redraws the row. If selected matches no
					// constant, nothing is written, but apply still runs and the dialog still
					// closes.
					if(selected == UP_ARROW) {
						Up = intentDescription;
						editor.putString(UP_ARROW, Up);
						setViews(ivUp, tvUp, Up);
					} else if(selected == DOWN_ARROW) {
						Down = intentDescription;
						editor.putString(DOWN_ARROW, Down);
						setViews(ivDown, tvDown, Down);
					} else if(selected == DOUBLE_UP_ARROW) {
						DoubleUp = intentDescription;
						editor.putString(DOUBLE_UP_ARROW, DoubleUp);
						setViews(ivDoubleUp, tvDoubleUp, DoubleUp);
					} else if(selected == DOUBLE_DOWN_ARROW) {
						DoubleDown = intentDescription;
						editor.putString(DOUBLE_DOWN_ARROW, DoubleDown);
						setViews(ivDoubleDown, tvDoubleDown, DoubleDown);
					} else if(selected == LEFT_ARROW) {
						Left = intentDescription;
						editor.putString(LEFT_ARROW, Left);
						setViews(ivLeft, tvLeft, Left);
					} else if(selected == RIGHT_ARROW) {
						Right = intentDescription;
						editor.putString(RIGHT_ARROW, Right);
						setViews(ivRight, tvRight, Right);
					} else if(selected == CLOCK_CIRCLE) {
						Clock = intentDescription;
						editor.putString(CLOCK_CIRCLE, Clock);
						setViews(ivClock, tvClock, Clock);
					} else if(selected == DOUBLE_CLOCK_CIRCLE) {
						DClock = intentDescription;
						editor.putString(DOUBLE_CLOCK_CIRCLE, DClock);
						setViews(ivDoubleClock, tvDoubleClock, DClock);
					} else if(selected == COUNTER_CIRCLE) {
						Counter = intentDescription;
						editor.putString(COUNTER_CIRCLE, Counter);
						setViews(ivCounter, tvCounter, Counter);
					} else if(selected == DOUBLE_COUNTER_CIRCLE) {
						DCounter = intentDescription;
						editor.putString(DOUBLE_COUNTER_CIRCLE, DCounter);
						setViews(ivDoubleCounter, tvDoubleCounter, DCounter);
					}
					
					// apply updates the in-memory preferences at once and writes to disk in the
					// background. Because the editor is shared, any earlier unapplied puts are
					// committed with this one.
					editor.apply();
					aDialog.dismiss();
				}
			});
			// Stores the NOTHING word for the current gesture, which setViews then draws with the
			// nothing drawable and string.
			rlNothing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String intentDescription = NOTHING;
					if(selected == UP_ARROW) {
						Up = intentDescription;
						editor.putString(UP_ARROW, Up);
						setViews(ivUp, tvUp, Up);
					} else if(selected == DOWN_ARROW) {
						Down = intentDescription;
						editor.putString(DOWN_ARROW, Down);
						setViews(ivDown, tvDown, Down);
					} else if(selected == DOUBLE_UP_ARROW) {
						DoubleUp = intentDescription;
						editor.putString(DOUBLE_UP_ARROW, DoubleUp);
						setViews(ivDoubleUp, tvDoubleUp, DoubleUp);
					} else if(selected == DOUBLE_DOWN_ARROW) {
						DoubleDown = intentDescription;
						editor.putString(DOUBLE_DOWN_ARROW, DoubleDown);
						setViews(ivDoubleDown, tvDoubleDown, DoubleDown);
					} else if(selected == LEFT_ARROW) {
						Left = intentDescription;
						editor.putString(LEFT_ARROW, Left);
						setViews(ivLeft, tvLeft, Left);
					} else if(selected == RIGHT_ARROW) {
						Right = intentDescription;
						editor.putString(RIGHT_ARROW, Right);
						setViews(ivRight, tvRight, Right);
					} else if(selected == CLOCK_CIRCLE) {
						Clock = intentDescription;
						editor.putString(CLOCK_CIRCLE, Clock);
						setViews(ivClock, tvClock, Clock);
					} else if(selected == DOUBLE_CLOCK_CIRCLE) {
						DClock = intentDescription;
						editor.putString(DOUBLE_CLOCK_CIRCLE, DClock);
						setViews(ivDoubleClock, tvDoubleClock, DClock);
					} else if(selected == COUNTER_CIRCLE) {
						Counter = intentDescription;
						editor.putString(COUNTER_CIRCLE, Counter);
						setViews(ivCounter, tvCounter, Counter);
					} else if(selected == DOUBLE_COUNTER_CIRCLE) {
						DCounter = intentDescription;
						editor.putString(DOUBLE_COUNTER_CIRCLE, DCounter);
						setViews(ivDoubleCounter, tvDoubleCounter, DCounter);
					}
					
					editor.apply();
					aDialog.dismiss();
				}
			});
			// Stores the UNLOCK word. Like the other fixed words it bypasses URI parsing when the
			// row is drawn.
			rlUnlock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String intentDescription = UNLOCK;
					if(selected == UP_ARROW) {
						Up = intentDescription;
						editor.putString(UP_ARROW, Up);
						setViews(ivUp, tvUp, Up);
					} else if(selected == DOWN_ARROW) {
						Down = intentDescription;
						editor.putString(DOWN_ARROW, Down);
						setViews(ivDown, tvDown, Down);
					} else if(selected == DOUBLE_UP_ARROW) {
						DoubleUp = intentDescription;
						editor.putString(DOUBLE_UP_ARROW, DoubleUp);
						setViews(ivDoubleUp, tvDoubleUp, DoubleUp);
					} else if(selected == DOUBLE_DOWN_ARROW) {
						DoubleDown = intentDescription;
						editor.putString(DOUBLE_DOWN_ARROW, DoubleDown);
						setViews(ivDoubleDown, tvDoubleDown, DoubleDown);
					} else if(selected == LEFT_ARROW) {
						Left = intentDescription;
						editor.putString(LEFT_ARROW, Left);
						setViews(ivLeft, tvLeft, Left);
					} else if(selected == RIGHT_ARROW) {
						Right = intentDescription;
						editor.putString(RIGHT_ARROW, Right);
						setViews(ivRight, tvRight, Right);
					} else if(selected == CLOCK_CIRCLE) {
						Clock = intentDescription;
						editor.putString(CLOCK_CIRCLE, Clock);
						setViews(ivClock, tvClock, Clock);
					} else if(selected == DOUBLE_CLOCK_CIRCLE) {
						DClock = intentDescription;
						editor.putString(DOUBLE_CLOCK_CIRCLE, DClock);
						setViews(ivDoubleClock, tvDoubleClock, DClock);
					} else if(selected == COUNTER_CIRCLE) {
						Counter = intentDescription;
						editor.putString(COUNTER_CIRCLE, Counter);
						setViews(ivCounter, tvCounter, Counter);
					} else if(selected == DOUBLE_COUNTER_CIRCLE) {
						DCounter = intentDescription;
						editor.putString(DOUBLE_COUNTER_CIRCLE, DCounter);
						setViews(ivDoubleCounter, tvDoubleCounter, DCounter);
					}
					
					editor.apply();
					aDialog.dismiss();
				}
			});
			// Stores the SCREEN_ON word and redraws the row with the screen_on drawable and
			// string.
			rlScreen.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String intentDescription = SCREEN_ON;
					if(selected == UP_ARROW) {
						Up = intentDescription;
						editor.putString(UP_ARROW, Up);
						setViews(ivUp, tvUp, Up);
					} else if(selected == DOWN_ARROW) {
						Down = intentDescription;
						editor.putString(DOWN_ARROW, Down);
						setViews(ivDown, tvDown, Down);
					} else if(selected == DOUBLE_UP_ARROW) {
						DoubleUp = intentDescription;
						editor.putString(DOUBLE_UP_ARROW, DoubleUp);
						setViews(ivDoubleUp, tvDoubleUp, DoubleUp);
					} else if(selected == DOUBLE_DOWN_ARROW) {
						DoubleDown = intentDescription;
						editor.putString(DOUBLE_DOWN_ARROW, DoubleDown);
						setViews(ivDoubleDown, tvDoubleDown, DoubleDown);
					} else if(selected == LEFT_ARROW) {
						Left = intentDescription;
						editor.putString(LEFT_ARROW, Left);
						setViews(ivLeft, tvLeft, Left);
					} else if(selected == RIGHT_ARROW) {
						Right = intentDescription;
						editor.putString(RIGHT_ARROW, Right);
						setViews(ivRight, tvRight, Right);
					} else if(selected == CLOCK_CIRCLE) {
						Clock = intentDescription;
						editor.putString(CLOCK_CIRCLE, Clock);
						setViews(ivClock, tvClock, Clock);
					} else if(selected == DOUBLE_CLOCK_CIRCLE) {
						DClock = intentDescription;
						editor.putString(DOUBLE_CLOCK_CIRCLE, DClock);
						setViews(ivDoubleClock, tvDoubleClock, DClock);
					} else if(selected == COUNTER_CIRCLE) {
						Counter = intentDescription;
						editor.putString(COUNTER_CIRCLE, Counter);
						setViews(ivCounter, tvCounter, Counter);
					} else if(selected == DOUBLE_COUNTER_CIRCLE) {
						DCounter = intentDescription;
						editor.putString(DOUBLE_COUNTER_CIRCLE, DCounter);
						setViews(ivDoubleCounter, tvDoubleCounter, DCounter);
					}
					
					editor.apply();
					aDialog.dismiss();
				}
			});
		}

		//Adapter showing the icon and label of each app in the list
		public class AllAppsAdapter extends BaseAdapter {

			Context context;
			PackageManager pm;
			List<ResolveInfo> mApps;

			/**
			 * Keeps the caller's list reference, so the adapter shows whatever order that list has
			 * at the time each row is drawn.
			 */
			public AllAppsAdapter(Context c, PackageManager p, List<ResolveInfo> ri) {
				context = c;
				pm = p;
				mApps = ri;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View list;
				// Inflates a row only when no recycled view is offered. A reused view is refilled
				// below, so no stale icon or label remains.
				if (convertView == null) {
					LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					list = inflate.inflate(R.layout.fav_list_apps, null);
				} else {
					list = convertView;
				}

				// Looks up the icon and label views on every bind. Both ids must exist in
				// fav_list_apps or the setters below fail.
				ImageView i = (ImageView) list.findViewById(R.id.ivAppListImage);
				TextView t = (TextView) list.findViewById(R.id.tvAppListText);

				ResolveInfo info = mApps.get(position);
				
				// The icon and label are loaded through pm every time a row is bound, including
				// when it scrolls back into view.
				i.setImageDrawable(info.activityInfo.loadIcon(pm));
				t.setText(info.activityInfo.loadLabel(pm));
				
				return list;
			}
			
			@Override
			public final int getCount() {
				// The row count follows the list's size, so an empty device list gives an empty
				// picker.
				return mApps.size();
			}

			@Override
			public final Object getItem(int position) {
				return mApps.get(position);
			}

			@Override
			public final long getItemId(int position) {
				// The position doubles as the row id, because the list has no stable ids of its
				// own.
				return position;
			}
		}
	}

	/**
	 * Declared as an inner class so it can read context, gestureName and gifSelected from the
	 * enclosing fragment. The annotation silences the lint check that flags fragments the system
	 * cannot rebuild from a no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public class GestureImage extends DialogFragment {
		View view;
		AlertDialog aDialog;
		ImageView gif;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.gesture_image, null);
			gif = (ImageView) view.findViewById(R.id.gif);
			// Sets the animation as the background so that getBackground returns the drawable
			// built from it. The cast below throws if gifSelected does not name an animation-list.
			gif.setBackgroundResource(gifSelected);
			// Final so the OK handler can stop the same animation that is started here.
			final AnimationDrawable frameAnimation = (AnimationDrawable) gif.getBackground(); 
			// The animation starts while the dialog is being built and plays until the OK handler
			// stops it.
			frameAnimation.start();

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(gestureName);
			builder.setView(view);
			// This is the only button. Closing the dialog any other way never opens the Selector,
			// so no preference is written.
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Stops the animation before the picker opens. The picker reuses the
							// same gestureName title and selected gesture.
							frameAnimation.stop();
							FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
					        DialogFragment newFragment = new Selector();
					        newFragment.show(fm, "");
						}
					});

			// Kept as a field, although the dialog is also returned for the DialogFragment to show
			// and own.
			aDialog = builder.create();
			return aDialog;
		}

	}
}
