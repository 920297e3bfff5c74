package sytenor.angs.knockr;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

//Starts the app under Robolectric as a launcher would and prints each row: gesture name, then its action
//Not a test: run it with the README's start command
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	static final int[] NAMES = {R.string.upArrow, R.string.downArrow, R.string.doubleupArrow, R.string.doubledownArrow,
			R.string.leftArrow, R.string.rightArrow, R.string.clockCircle, R.string.doubleclockCircle,
			R.string.counterCircle, R.string.doublecounterCircle};
	static final int[] ROWS = {R.id.tvUpArrow, R.id.tvDownArrow, R.id.tvDoubleUpArrow, R.id.tvDoubleDownArrow,
			R.id.tvLeftArrow, R.id.tvRightArrow, R.id.tvClockCircle, R.id.tvDoubleClockCircle,
			R.id.tvCounterClockCircle, R.id.tvDoubleCounterClockCircle};
	
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for(int i = 0; i < ROWS.length; i++) {
			TextView text = (TextView) activity.findViewById(ROWS[i]);
			System.out.println(activity.getString(NAMES[i]) + ": " + text.getText());
		}
	}
}
