/*
 * Plain Activity subclass that declares no members of its own.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;

public class FfmpegVideoRecorderActivity extends Activity {
}
