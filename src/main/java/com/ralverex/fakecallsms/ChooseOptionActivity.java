/*
 * Declares an activity with no code of its own, which the start button opens.
 */
package com.ralverex.fakecallsms;

import android.app.Activity;

public class ChooseOptionActivity extends Activity {
}
