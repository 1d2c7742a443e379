/*
 * Shows a contact screen that opens email, SMS, the dialer or a Facebook link. onCreateView binds
 * the views, scales their sizes with MainActivity.getPX, wires the click listeners and sets the
 * top bar. setListener reads the newest row of the info table and captures each column in its
 * row's listener. The fan page row first asks the graph host about the link, so it can open an app
 * page or profile deep link, and falls back to the plain web link.
 */
package com.jalridex.hitofm.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.service.Back;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class Setting_ContactHitFM_Fragment extends OlisFragment {
	private TextView Title_contact, Content_Fans, Content_Email, Content_SMS,
			Title_PhoneNumber, Content_N, Content_M, Content_S, Content_E,Content_East;
	private RelativeLayout Fans_layout, Email_layout, SMS_layout, N_layout,
			M_layout, S_layout, E_layout,East_layout;
	private ImageView Fans_Arrow, Email_Arrow, SMS_Arrow, N_Arrow, M_Arrow,
			S_Arrow, E_Arrow ,East_Arrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getLayout must run first, because setLayout and setListener dereference the fields it
		// fills.
		View view = inflater.inflate(R.layout.setting_contact_layout, container,
				false);
		getLayout(view);
		setLayout();
		setListener();
		setTopBar();
		return view;
	}

	private void getLayout(View view) {
		Title_contact = (TextView) view.findViewById(R.id.Title_contact);
		Fans_layout = (RelativeLayout) view.findViewById(R.id.Fans_layout);
		Content_Fans = (TextView) view.findViewById(R.id.Content_Fans);
		Fans_Arrow = (ImageView) view.findViewById(R.id.Fans_Arrow);
		Email_layout = (RelativeLayout) view.findViewById(R.id.Email_layout);
		Content_Email = (TextView) view.findViewById(R.id.Content_Email);
		Email_Arrow = (ImageView) view.findViewById(R.id.Email_Arrow);
		SMS_layout = (RelativeLayout) view.findViewById(R.id.SMS_layout);
		Content_SMS = (TextView) view.findViewById(R.id.Content_SMS);
		SMS_Arrow = (ImageView) view.findViewById(R.id.SMS_Arrow);
		Title_PhoneNumber = (TextView) view.findViewById(R.id.Title_PhoneNumber);
		N_layout = (RelativeLayout) view.findViewById(R.id.N_layout);
		Content_N = (TextView) view.findViewById(R.id.Content_N);
		N_Arrow = (ImageView) view.findViewById(R.id.N_Arrow);
		M_layout = (RelativeLayout) view.findViewById(R.id.M_layout);
		Content_M = (TextView) view.findViewById(R.id.Content_M);
		M_Arrow = (ImageView) view.findViewById(R.id.M_Arrow);
		S_layout = (RelativeLayout) view.findViewById(R.id.S_layout);
		Content_S = (TextView) view.findViewById(R.id.Content_S);
		S_Arrow = (ImageView) view.findViewById(R.id.S_Arrow);
		E_layout = (RelativeLayout) view.findViewById(R.id.E_layout);
		Content_E = (TextView) view.findViewById(R.id.Content_E);
		E_Arrow = (ImageView) view.findViewById(R.id.E_Arrow);
		East_layout = (RelativeLayout) view.findViewById(R.id.East_layout);
		Content_East = (TextView) view.findViewById(R.id.Content_East);
		East_Arrow = (ImageView) view.findViewById(R.id.East_Arrow);
	}

	/**
	 * Both section titles get the same padding and text size, and every row gets the same sizing
	 * through initLayout.
	 */
	private void setLayout() {
		Title_contact
				.setPadding(MainActivity.getPX(20), MainActivity.getPX(48), 0, MainActivity.getPX(10));
		Title_contact.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		initLayout(Fans_layout, Content_Fans, Fans_Arrow);
		initLayout(Email_layout, Content_Email, Email_Arrow);
		initLayout(SMS_layout, Content_SMS, SMS_Arrow);
		Title_PhoneNumber
				.setPadding(MainActivity.getPX(20), MainActivity.getPX(48), 0, MainActivity.getPX(10));
		Title_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		initLayout(N_layout, Content_N, N_Arrow);
		initLayout(M_layout, Content_M, M_Arrow);
		initLayout(S_layout, Content_S, S_Arrow);
		initLayout(E_layout, Content_E, E_Arrow);
		initLayout(East_layout, Content_East, East_Arrow);
	}

	/**
	 * Each row gets 20 scaled px of side padding and an 88 px height, and its arrow gets a 40 x 88
	 * box, so the text and arrow line up across rows.
	 */
	private void initLayout(RelativeLayout layout, TextView content,
			ImageView arrow) {
		layout.setPadding(MainActivity.getPX(20), 0,
				MainActivity.getPX(20), 0);
		// The layout params object is changed in place; the new size takes effect at the next
		// layout pass.
		layout.getLayoutParams().height = MainActivity.getPX(88);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		arrow.getLayoutParams().width = MainActivity.getPX(40);
		arrow.getLayoutParams().height = MainActivity.getPX(88);
	}

	private void setListener() {
		// Only the first row, the one with the highest idx, is used. If the table is empty, no
		// listener is attached and every row stays inert.
		SQLiteTool tool = new SQLiteTool(getActivity(), false);
		String sql = "select fanpage,email,sms,contact1,contact2,contact3,contact4 from info order by idx desc";
		ArrayList<String> data = new ArrayList<String>();
		Cursor cursor = tool.selectRawQuery(sql, data);
		// On a fresh cursor, moveToNext moves to the first row and returns false when there are no
		// rows.
		if (cursor.moveToNext()) {
			// Each value is copied into a final local when the screen is built, so later database
			// changes are not seen until the view is created again.
			final String fanpage = cursor.getString(0);
			Fans_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goFBPage(fanpage);
				}
			});

			final String email = cursor.getString(1);
			Email_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_SENDTO with a mailto: URI limits the chooser to email apps. A null
					// column would be concatenated as the text "null".
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("mailto:" + email));
					getActivity().startActivity(intent);
				}
			});

			final String sms = cursor.getString(2);
			SMS_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + sms));
					getActivity().startActivity(intent);
				}
			});

			final String contact1 = cursor.getString(3);
			N_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call, so it needs no call permission.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + contact1));
					getActivity().startActivity(intent);
				}
			});

			final String contact2 = cursor.getString(4);
			M_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + contact2));
					getActivity().startActivity(intent);
				}
			});

			final String contact3 = cursor.getString(5);
			S_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + contact3));
					getActivity().startActivity(intent);
				}
			});

			final String contact4 = cursor.getString(6);
			E_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + contact4));
					getActivity().startActivity(intent);
				}
			});
			
			// This row takes its number from the "record" preferences at click time rather than
			// from the cursor, so it reflects values saved after the screen opened. A missing key
			// yields a bare "tel:".
			East_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE);
					String contact =sharedPreferences.getString("contact5", "");
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + contact));
					getActivity().startActivity(intent);
				}
			});
		}
		// Closing here is possible because the listeners hold only the copied strings, not the
		// cursor.
		cursor.close();
		tool.close();
	}

	private void goFBPage(final String FBlink) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		String getchannelinfourl = FBlink.replace("www.facebook.com",
				"graph.facebook.com");
		client.get(getchannelinfourl, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject json) {
				super.onSuccess(statusCode, headers, json);
				// The response arrives asynchronously, possibly after the user has left. Starting
				// an activity from a detached fragment would throw, so nothing is opened then.
				if (Setting_ContactHitFM_Fragment.this.isAdded()) {
					String url = FBlink;
					// A null body, which both failure handlers also pass, keeps the original web
					// link. optString returns an empty id when the field is missing.
					if (json != null) {
						if (json.has("category")) {
							// 粉絲頁
							url = "fb://page/" + json.optString("id");
						} else {
							// 個人頁面
							url = "fb://profile/" + json.optString("id");
						}
					}
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (Exception e) {
						// 無法開啟FB連結時改用原網址開啟
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(FBlink)));
					}
				}
			}

			// A failed lookup keeps the original web link, as a null body does.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onSuccess(statusCode, headers, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// This overload covers error responses whose body is not JSON, and it takes the
				// same fallback path.
				onSuccess(statusCode, headers, (JSONObject) null);
			}
		});
	}

	@Override
	public void setTopBar() {
		Back.leftToBack("返回");
		Back.setTitle(false, "聯絡Hit Fm聯播網", false, true);
		Back.rightToNull();
		MainActivity.getGATools().sendView("Contact");
	}

	@Override
	public void onBack() {
		// Going back rebuilds SettingFragment in the settings container instead of popping a back
		// stack, then fades that container in.
		MainActivity.replaceFragment(R.id.SettingContent,
				new SettingFragment(), "SettingFragment");
		MainActivity.contentFadeIn(MainActivity.SettingContent);
	}
}
