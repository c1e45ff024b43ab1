/*
 * Declares an activity that adds nothing to Activity's own behaviour.
 */
package com.telriro.clans;

import android.app.Activity;

public class Html5_GridMian extends Activity {
}
