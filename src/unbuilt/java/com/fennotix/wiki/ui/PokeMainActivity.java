/*
 * Activity that, once the base setup runs on creation, requests an ad for the channel stored in
 * preferences.
 */
package com.fennotix.wiki.ui;

import android.os.Bundle;

public final class PokeMainActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		AdHelper.showAd(this, null, AppInfo.prefs.getChannel(), 1, null);
	}
	
}
