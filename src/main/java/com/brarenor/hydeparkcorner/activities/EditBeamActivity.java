/*
 * Activity that adds nothing beyond what BaseActivity provides.
 */
package com.brarenor.hydeparkcorner.activities;

public class EditBeamActivity extends BaseActivity {
}
