/*
 * Shows the QR code screen for a group or enterprise invite and hands all data loading, sharing
 * and saving to a QRCodePresenter. onCreate reads the invite flag, sets the layout, binds the
 * widgets and then starts the presenter, which reads the group ID from the intent and fills the
 * screen through the IQRCodeView callbacks: portrait and title, description, save label and
 * finally the QR bitmap. The share and save bar stays hidden until the bitmap arrives. Button taps
 * pass ll_save_view back to the presenter, which renders that layout into the image it shares or
 * saves.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class GroupQRCodeActivity extends SwipeBackActivity implements IQRCodeView, View.OnClickListener {
	public static final String INTENT_GROUP_ID = "intent_groupId";
	public static final String INTENT_IS_FROM_PERSON_QRCODE = "intent_is_from_person_qrcode";
	public static final String INTENT_IS_FROM_INVITE_QRCODE = "intent_is_from_invite_qrcode";
	LinearLayout ll_qrcode_root, ll_save_view, ll_qrcode;
	IQRCodePresenter presenter;
	private ImageView im_qrcode_preview, myqr_portrait_iv;
	private TextView tv_qr_groupName, tv_qrcode_type, tv_show_invalid_time,
			tv_qrcode_share, tv_qrcode_saveimage;
	private DialogBottom dialog = null;
	/**
	 * Set from the intent in onCreate; false when the extra is absent, which selects the group
	 * invite title.
	 */
	private boolean isFromInviteQRCode = false;
	private LinearLayout ll_qrcode_operate;
	/**
	 * Stays -1 until refreshSendTypeAndText runs; QRCodePresenter reports SAVE_IMAGE (3).
	 */
	private int shareType = -1;
	/**
	 * Stays -1 until refreshQrCodeType runs; QRCodePresenter reports QRCODE_INERGROUP (1).
	 */
	private int qrCodeType = -1;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int id = msg.what;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout and presenter are set up, because initTitleBar picks its title
		// from this flag.
		isFromInviteQRCode = getIntent().getBooleanExtra(
				INTENT_IS_FROM_INVITE_QRCODE, false);
		setContentView(R.layout.act_group_qrcode);
		initFindViews();
		// Must come after initFindViews: start() can call the view methods at once when the group
		// is cached, and those methods write to the widgets bound there.
		initPresenter();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (isFromInviteQRCode) {
			mTitleBar.setTopTitle(getResources().getString(
					R.string.enterprise_invite_qrcode_title));
		} else {
			mTitleBar.setTopTitle(getResources().getString(
					R.string.group_invite_qrcode_title));
		}
		mTitleBar.setRightBtnIcon(R.drawable.nav_btn_sweep_normal);
		// The scan icon opens the camera QR scanner screen.
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GroupQRCodeActivity.this,
						QrCodeCameraPreviewActivity.class));
			}
		});
	}

	private void initFindViews() {
		im_qrcode_preview = (ImageView) findViewById(R.id.im_qrcode_preview);
		tv_qr_groupName = (TextView) findViewById(R.id.myqr_username_tv);
		myqr_portrait_iv = (ImageView) findViewById(R.id.myqr_portrait_iv);
		tv_show_invalid_time = (TextView) findViewById(R.id.tv_show_invalid_time);
		ll_qrcode_root = (LinearLayout) findViewById(R.id.ll_qrcode_root);
		ll_save_view = (LinearLayout) findViewById(R.id.ll_save_view);
		ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);
		tv_qrcode_type = (TextView) findViewById(R.id.tv_qrcode_type);
		tv_qrcode_saveimage = (TextView) findViewById(R.id.tv_qrcode_saveimage);
		tv_qrcode_share = (TextView) findViewById(R.id.tv_qrcode_share);
		ll_qrcode_operate = (LinearLayout) findViewById(R.id.ll_qrcode_operate);
		// Hidden until refreshUrlView runs, which happens only after mQRCodeUrl is set and its
		// bitmap is generated.
		ll_qrcode_operate.setVisibility(View.GONE);
		tv_qrcode_share.setOnClickListener(this);
		tv_qrcode_saveimage.setOnClickListener(this);
		getIntent().getStringExtra(INTENT_GROUP_ID);
		// Partner type 1 selects the shorter caption. Either caption is overwritten when
		// refreshDescribe receives the server description.
		boolean ifHideDiscover = ShellSPConfigModule.getInstance()
				.getPartnerType() == 1;
		if (!ifHideDiscover) {
			tv_show_invalid_time.setText(getResources().getString(
					R.string.qrcode_myqrcode_personalspace));
		} else {
			tv_show_invalid_time.setText(getResources().getString(
					R.string.qrcode_myqrcode));
		}
	}

	private void initPresenter() {
		// setView and setIntent must both come before start(), because start reads the group ID
		// from the intent and reports through the view.
		presenter = new QRCodePresenter(this);
		presenter.setView(this);
		presenter.setIntent(getIntent());
		presenter.start();
	}

	@Override
	public void refreshUrlView(Bitmap bitmap) {
		// A null bitmap puts the placeholder drawable in the background instead. The share and
		// save bar is revealed in both cases.
		if (bitmap != null) {
			im_qrcode_preview.setImageBitmap(bitmap);
		} else {
			im_qrcode_preview
					.setBackgroundResource(R.drawable.common_img_place_pic);
		}
		ll_qrcode_operate.setVisibility(View.VISIBLE);
	}

	@Override
	public void refreshDescribe(String value) {
		// For "X二维码7天内有效(abc)" the presenter returns "7天" and "ab", and matcherSearchTitle colours
		// them with accent_fc5. A null result, which comes from blank text, shows the text
		// uncoloured.
		String[] highLight = presenter.highlightText(value);
		if (highLight != null) {
			SpannableString highLightText = Utils.matcherSearchTitle(
					getResources().getColor(R.color.accent_fc5), value,
					highLight);
			tv_show_invalid_time.setText(highLightText);
		} else {
			tv_show_invalid_time.setText(value);
		}
	}

	@Override
	public void refreshIconAndTitle(String photoUrl, String title, String type) {
		ImageLoaderUtils.displayImageCircle(this, photoUrl, myqr_portrait_iv);
		tv_qr_groupName.setText(title);
		// QRCodePresenter passes null here, so the type text from the layout is kept.
		if (!StringUtils.isStickBlank(type))
			tv_qrcode_type.setText(type);
	}

	@Override
	public void refreshSendTypeAndText(String values, int type) {
		tv_qrcode_saveimage.setText(values);
		shareType = type;
	}

	@Override
	public void refreshQrCodeType(int type) {
		this.qrCodeType = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qrcode_share:
			// Both actions run 300 ms later on mHandler and pass ll_save_view, the layout that the
			// presenter turns into the shared or saved image.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					presenter.shareToOther(ll_save_view);
				}
			}, 300);
			break;
		case R.id.tv_qrcode_saveimage:
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					presenter.saveQrImageToLocal(ll_save_view);
				}
			}, 300);
			break;
		}
	}

}
