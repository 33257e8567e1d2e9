/*
 * Fragment whose only behaviour is loading one fixed web address into its WebView once the views
 * are bound.
 */
package com.talrevex.petquest.Activity.Home;

import android.app.Fragment;
import android.webkit.WebView;

import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.blog_fragment_mk2)
public class BlogFragmentMk2 extends Fragment {

	@ViewById
	WebView webView;
	
	@AfterViews
	public void initViews(){
		webView.loadUrl("http://devserver.example/appBridge/ios/");
	}

}
