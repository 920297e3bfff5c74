package sytenor.angs.knockr;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

//Launcher activity that hosts the Gestures screen
public class MainActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity gets its Gestures back from the fragment manager
		if(savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Gestures()).commit();
		}
	}
}
