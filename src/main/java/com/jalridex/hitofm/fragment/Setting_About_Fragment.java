/*
 * Shows the about page from its binding. Tapping the station button sends an ACTION_VIEW intent
 * for STATION_URL, and any failure is caught and printed. Back replaces this page with a new
 * SettingFragment in R.id.SettingContent and fades that container in.
 */
package com.jalridex.hitofm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.databinding.SettingAboutLayoutBinding;
import com.jalridex.hitofm.service.Back;

/**
 * Settings page about the station network; the station button opens its web site.
 */
public class Setting_About_Fragment extends OlisFragment {
	// The station site, the same origin U2Tool uses.
	private static final String STATION_URL = "https://www.fm-station.example/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SettingAboutLayoutBinding binding = SettingAboutLayoutBinding.inflate(inflater, container, false);
		binding.hitfm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startActivity throws when no app can open the link; the catch keeps the tap from
				// crashing the page.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STATION_URL)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		setTopBar();
		return binding.getRoot();
	}

	@Override
	public void setTopBar() {
		Back.leftToBack("返回");
		Back.setTitle(false, "關於Hit Fm聯播網", false, true);
		Back.rightToNull();
		MainActivity.getGATools().sendView("About");
	}

	@Override
	public void onBack() {
		// A new instance, so settings reload from the preferences.
		MainActivity.replaceFragment(R.id.SettingContent,
				new SettingFragment(), "SettingFragment");
		MainActivity.contentFadeIn(MainActivity.SettingContent);
	}
}
