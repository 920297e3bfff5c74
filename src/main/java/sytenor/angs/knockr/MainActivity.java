package sytenor.angs.knockr;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

//Launcher activity that hosts the Gestures screen
public class MainActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Gestures' dialogs are inner classes that can't be rebuilt from saved state, so a restored
		// activity starts a fresh Gestures, which reads all it shows from the stored settings
		super.onCreate(null);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Gestures()).commit();
	}
}
