/*
 * Hosts CompanySetupFragment in the content container and routes back navigation and some activity
 * results to it. twoPane is true only when the layout has a visible detail view. The first
 * fragment is not put on the back stack, so home pops only screens added later, and only in
 * single-pane layouts.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.restpos.fragment.CompanySetupFragment;
import com.dormevo.retail.pos.st.R;

import presenter.CompanyPresenter;

public class CompanyActivity extends BaseActivity<CompanyActivity, CompanyPresenter> {

	private FragmentManager fragmentManager;
	private CompanySetupFragment companySetupFragment;
	private boolean twoPane;

	@Override
	protected CompanyPresenter createPresenter() {
		return new CompanyPresenter(this);
	}
	
	/**
	 * Exposes the presenter to code that holds this activity.
	 */
	public CompanyPresenter getPresenter(){
		return presenter;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass these request codes on to the content fragment
		if (requestCode == 10 || requestCode == 2) {
			Fragment fragment = fragmentManager.findFragmentById(R.id.contentFragment);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.prefStoreSetupTitle);
		setContentView(R.layout.activity_fragment);

		View root = findViewById(R.id.detailFragment);
		// Computed from the inflated layout, so it must come after setContentView.
		twoPane = root != null && root.getVisibility() == View.VISIBLE;

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		companySetupFragment = new CompanySetupFragment();
		ft.replace(R.id.contentFragment, companySetupFragment);
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// In single pane with entries on the back stack, home pops one; otherwise,
				// including in two pane, it falls through to the default handling.
				if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStack();
					return true;
				}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
