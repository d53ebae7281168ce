/*
 * Shows a full-screen modal popup whose main image and two button images are chosen by a message
 * id from a map of five-field config rows. The dialog and its views are built once, in the
 * constructor. Each show swaps in the images for the requested id and reports through the callback
 * whether the popup appeared. Button taps are reported as COMMIT or CLOSE but do not dismiss the
 * dialog, so the caller must call hide.
 */
package com.mitanix.sdk.pu.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitanix.sdk.pu.PUPlatform;

import java.util.Map;

public class PUUiDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private ImageView main_ui, commit_btn, close_btn;
	private UICallback mCallback;
	private String mUIID;
	private Map<String, String[]> idMaps;

	public interface UICallback {
		/**
		 * 界面是否成功显示
		 */
		int UI_IS_SHOW = 1;
		int UI_CANNOT_SHOW = 0;
		/**
		 * 放弃支付
		 */
		int CLOSE = 2;
		/**
		 * 继续支付
		 */
		int COMMIT = 3;

		public void onResult(int type);
	}

	/**
	 * The map is kept by reference and read again on every show; initView uses row "1" for the
	 * starting images.
	 */
	public PUUiDialog(Context context, Map<String, String[]> map) {
		mContext = context;
		idMaps = map;
		if (null == mDialog)
			mDialog = createDialog();
	}

	public void show(String ui_id, UICallback callback) {
		mCallback = callback;
		// A show call made while the popup is visible is refused with UI_CANNOT_SHOW and leaves
		// the images unchanged, but its callback still replaces the old one for later taps.
		if (!mDialog.isShowing()) {
			try {
				mUIID = ui_id;
				setUI(mUIID);
				mDialog.dismiss();
				mDialog.show();
				mCallback.onResult(UICallback.UI_IS_SHOW);
			} catch (Exception e) {
				PUPlatform.getInstance().LogE("over: " + e.getMessage());
				mCallback.onResult(UICallback.UI_CANNOT_SHOW);
			}
		} else {
			mCallback.onResult(UICallback.UI_CANNOT_SHOW);
			PUPlatform.getInstance().DebugToast("ui正在显示");
		}
	}

	public void hide() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case close_btn_id:
			mCallback.onResult(UICallback.CLOSE);
			break;
		case commit_btn_id:
			mCallback.onResult(UICallback.COMMIT);
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setUI(String ui_id) {
		// Backgrounds are set from resource ids first, then wrapped so that each button's pressed
		// image is 20 levels darker per colour channel than its normal image.
		main_ui.setBackgroundResource(getMainUiByID(mContext, ui_id));
		commit_btn.setBackgroundResource(getCommitBtnByID(mContext, ui_id));
		close_btn.setBackgroundResource(getCloseBtnByID(mContext, ui_id));
		commit_btn.setBackground(getStateListDrawable(
				commit_btn.getBackground(), -20));
		close_btn.setBackground(getStateListDrawable(close_btn.getBackground(),
				-20));
	}

	private Dialog createDialog() {
		View view = initView();
		Dialog dialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Neither outside taps nor Back close the dialog, so it leaves the screen only through
		// hide.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		return dialog;
	}

	private View initView() {
		RelativeLayout root = new RelativeLayout(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(params);
		root.setBackgroundColor(Color.parseColor("#5a000000"));

		RelativeLayout main = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		main.setLayoutParams(mainParams);

		main_ui = new ImageView(mContext);
		main_ui.setId(main_ui_id);
		RelativeLayout.LayoutParams ui_bgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ui_bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		main_ui.setLayoutParams(ui_bgParams);
		main_ui.setBackgroundResource(getMainUiByID(mContext, "1"));

		commit_btn = new ImageView(mContext);
		commit_btn.setId(commit_btn_id);
		RelativeLayout.LayoutParams commit_bgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The confirm button sits centred along the bottom edge of the main image, 2 pixels up,
		// and the close button sits in its top-right corner. Both are added after main_ui, so they
		// draw over it.
		commit_bgParams.addRule(RelativeLayout.ALIGN_BOTTOM, main_ui_id);
		commit_bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		commit_bgParams.bottomMargin = 2;
		commit_btn.setLayoutParams(commit_bgParams);
		commit_btn.setBackgroundResource(getCommitBtnByID(mContext, "1"));

		close_btn = new ImageView(mContext);
		close_btn.setId(close_btn_id);
		RelativeLayout.LayoutParams close_bgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		close_bgParams.addRule(RelativeLayout.ALIGN_RIGHT, main_ui_id);
		close_bgParams.addRule(RelativeLayout.ALIGN_TOP, main_ui_id);
		close_btn.setLayoutParams(close_bgParams);
		close_btn.setBackgroundResource(getCloseBtnByID(mContext, "1"));

		commit_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);

		main.addView(main_ui);
		main.addView(commit_btn);
		main.addView(close_btn);

		root.addView(main);
		return root;
	}

	/**
	 * 根据消息id获取对应主背景Id
	 * 
	 * @param context
	 * @param ui_id
	 * @return
	 */
	private int getMainUiByID(Context context, String ui_id) {
		// Field 1 of the row is the drawable name of the main image. An unknown id or an unknown
		// name gives 0.
		return idMaps.containsKey(ui_id) ? getDrawableId(context,
				idMaps.get(ui_id)[1]) : 0;
	}

	/**
	 * 根据消息id获对应提交按钮背景ID
	 * 
	 * @param context
	 * @param ui_id
	 * @return
	 */
	private int getCommitBtnByID(Context context, String ui_id) {
		// Field 2 chooses the button set: "1" selects the commit1 and close1 drawables, and any
		// other value selects commit0 and close0. An unknown id gives 0.
		return !idMaps.containsKey(ui_id) ? 0
				: "1".equals(idMaps.get(ui_id)[2]) ? getDrawableId(context,
						UIConstants.commit1) : getDrawableId(context,
						UIConstants.commit0);
	}

	/**
	 * 根据消息id获对应关闭背景ID
	 * 
	 * @param context
	 * @param ui_id
	 * @return
	 */
	private int getCloseBtnByID(Context context, String ui_id) {
		return !idMaps.containsKey(ui_id) ? 0
				: "1".equals(idMaps.get(ui_id)[2]) ? getDrawableId(context,
						UIConstants.close1) : getDrawableId(context,
						UIConstants.close0);
	}

	/**
	 * 获取drawable资源的id
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            资源的名字
	 * @return 返回名字为name的R.drawable.xxx的int值
	 */
	public int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	/**
	 * 
	 * @param normal
	 *            原始背景图
	 * @param add
	 *            选中时背景色的值，eg:选中时比原始背景亮度高-22，则add为-22
	 * @return
	 */
	private StateListDrawable getStateListDrawable(Drawable normal, int add) {
		StateListDrawable listDrawable = new StateListDrawable();
		// The background must be a BitmapDrawable; any other drawable type fails this cast.
		Bitmap srcBitmap = ((BitmapDrawable) normal).getBitmap();
		Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cMatrix = new ColorMatrix();
		// Each colour channel is kept and add is added to red, green and blue on the 0–255 scale,
		// while alpha is left untouched. With add = -20, a pixel (200, 100, 10) becomes (180, 80,
		// 0), clamped at 0.
		cMatrix.set(new float[] { 1, 0, 0, 0, add, 0, 1, 0, 0, add, 0, 0, 1, 0,
				add, 0, 0, 0, 1, 0 });
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		Drawable press = new BitmapDrawable(mContext.getResources(), bmp);

		// StateListDrawable uses the first state set that matches, so pressed and selected must
		// come before enabled, because a pressed button is also enabled.
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, press);
		listDrawable
				.addState(new int[] { android.R.attr.state_selected }, press);
		listDrawable.addState(new int[] { android.R.attr.state_enabled }, normal);
		return listDrawable;
	}

	/**
	 * Fixed view ids: main_ui_id anchors the button layout rules, and the other two are matched in
	 * onClick.
	 */
	private final int main_ui_id = -876041564;
	private final int commit_btn_id = 1977184519;
	private final int close_btn_id = 1148131142;

}
