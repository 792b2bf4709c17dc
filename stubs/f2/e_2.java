// Stand-in for the UI engine's host activity (the engine is not in this repository): a plain Activity.
package f2;

import android.app.Activity;

public class e_2 extends Activity {
}
