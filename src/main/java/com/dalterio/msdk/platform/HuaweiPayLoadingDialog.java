/*
 * Shows a translucent centered box with a spinner and a tip text while a payment is pending, built
 * in code from resources looked up by name at runtime. Each show schedules a dismiss 10 seconds
 * later through the handler, and each dismiss clears any pending message. The dialog therefore
 * closes on whichever comes first.
 */
package com.dalterio.msdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HuaweiPayLoadingDialog extends Dialog {

	private TextView mTextView;
	private ProgressBar mLoading;
	/**
	 * Message 0 is the auto-close timeout posted by show; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(isShowing()) dismiss();
				mHandler.removeCallbacksAndMessages(null);
				break;
			default:
				break;
			}
		}
	};

	public HuaweiPayLoadingDialog(Context context) {
		// The theme argument is ignored; both constructors use the named dialog style.
		this(context, 0);
	}

	public HuaweiPayLoadingDialog(Context context, int theme) {
		super(context, Utils.getResourcesID("huawei_pay_dialog_theme_main", "style", context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the box do not close the dialog.
		setCanceledOnTouchOutside(false);
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.setGravity(Gravity.CENTER);

		RelativeLayout contentLayout = new RelativeLayout(getContext());
		// 110 dp square box, converted to pixels for the current screen density.
		RelativeLayout.LayoutParams contentLayoutLp = new RelativeLayout.LayoutParams(Utils.dp2px(getContext(), 110),
				Utils.dp2px(getContext(), 110));
		contentLayout.setGravity(Gravity.CENTER);
		int padding = Utils.dp2px(getContext(), 10);
		int resId = Utils.getResourcesID("huawei_pay_shape_base_bg", "drawable", getContext());
		contentLayout.setPadding(padding, padding, padding, padding);
		contentLayout.setAlpha(0.8f);
		contentLayout.setBackgroundResource(resId);
		relativeLayout.addView(contentLayout, contentLayoutLp);

		mLoading = new ProgressBar(getContext());
		Drawable indeterminateDrawable = getContext().getResources()
				.getDrawable(Utils.getResourcesID("huawei_pay_progress_style", "drawable", getContext()));
		mLoading.setIndeterminateDrawable(indeterminateDrawable);
		// A fixed id is needed so the tip text can be placed below the spinner by a layout rule.
		mLoading.setId(1);
		RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(Utils.dp2px(getContext(), 50), Utils.dp2px(getContext(), 50));
		loadingLayoutParams.bottomMargin = Utils.dp2px(getContext(), 10);
		loadingLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.addView(mLoading, loadingLayoutParams);

		mTextView = new TextView(getContext());
		mTextView.setText(getContext().getString(Utils.getResourcesID("huawei_pay_loading_tips", "string", getContext())));
		mTextView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams tipsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tipsLayoutParams.addRule(RelativeLayout.BELOW, mLoading.getId());
		tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.addView(mTextView, tipsLayoutParams);

		setContentView(relativeLayout);
	}

	@Override
	public void show() {
		super.show();
		// The timeout is 10,000 ms. A second show before it fires adds another message; the first
		// one to fire closes the dialog and clears the rest.
		mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing all messages stops a pending timeout from firing after a manual close.
		mHandler.removeCallbacksAndMessages(null);
	}
}
