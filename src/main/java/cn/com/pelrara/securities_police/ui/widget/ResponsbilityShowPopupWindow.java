/*
 * Full-screen window showing a police officer's remote ruling on accident responsibility. It has
 * one row per vehicle with the litigant's name and an icon for their share of responsibility, plus
 * a description line and ensure and cancel buttons whose actions the caller supplies. The
 * constructor finds all views and then fills them from the accident data through updateInfo. The
 * data is read only at construction and is not refreshed later.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoFromQuery;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ResponsibleType;

public class ResponsbilityShowPopupWindow extends PopupWindow  {
	/**
	 * Shown in the description when the caller passes a null message.
	 */
	private static final String DEFAULT_POLICE_MSG = "当事人务必要明确上述的民警远程定责的结果，在无异议情况下进行后续操作；否则放弃操作，并联系交警现场处理。";
	private Context mContetx;
	private AccidentInfoFromQuery mAccidentInfo;
	private String policeMsg;
	private View mContainer;

	private TextView mTitleText;
	private Button mEnsureButton;
	private Button mCancelButton;


	private RelativeLayout mAInfoRlt;
	private RelativeLayout mBInfoRlt;
	private RelativeLayout mCInfoRlt;
	
	private TextView mANameText;
	private TextView mBNameText;
	private TextView mCNameText;
	private ImageView mAResponsibiltyText;
	private ImageView mBResponsibiltyText;
	private ImageView mCResponsibiltyText;
	
	private TextView mDescriptionText;
	private View.OnClickListener mEnsureListener;
	private View.OnClickListener mCancelListener;

	/**
	 * accidentInfo, its accident and its litigants list must be non-null, because updateInfo reads
	 * them without checks.
	 */
	public ResponsbilityShowPopupWindow(Context context,AccidentInfoFromQuery accidentInfo,String policeMsg) {
		this.policeMsg = policeMsg;
		this.mContetx = context;
		this.mAccidentInfo = accidentInfo;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = inflater.inflate(R.layout.window_responsibility_show, null);
		this.setContentView(mContainer);

		mTitleText = (TextView)mContainer.findViewById(R.id.responsibility_show_window_result_text);
		mEnsureButton = (Button) mContainer.findViewById(R.id.responsibility_show_window_ensure_btn);
		mCancelButton = (Button) mContainer.findViewById(R.id.responsibility_show_window_cancel_btn);

		mAInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_show_window_litigant_a_info_rlt);
		mBInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_show_window_litigant_b_info_rlt);
		mCInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_show_window_litigant_c_info_rlt);

		mANameText = (TextView) mContainer.findViewById(R.id.responsibility_show_window_a_name_text);
		mBNameText = (TextView) mContainer.findViewById(R.id.responsibility_show_window_b_name_text);
		mCNameText = (TextView) mContainer.findViewById(R.id.responsibility_show_window_c_name_text);
		
		mAResponsibiltyText = (ImageView) mContainer.findViewById(R.id.responsibility_show_window_a_responsibility_text);
		mBResponsibiltyText = (ImageView) mContainer.findViewById(R.id.responsibility_show_window_b_responsibility_text);
		mCResponsibiltyText = (ImageView) mContainer.findViewById(R.id.responsibility_show_window_c_responsibility_text);
		mDescriptionText = (TextView) mContainer.findViewById(R.id.responsibility_show_window_description_text);
		// setFlags replaces every paint flag with underline alone, which drops anti-aliasing, so
		// the next line turns it back on.
		mDescriptionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mDescriptionText.getPaint().setAntiAlias(true);

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		
		// Runs last, after every view it writes to has been found.
		updateInfo();
	}
	
	private void updateInfo(){
		// A count of 1 shows row A, 2 shows A and B, and 3 shows all three; any other count leaves
		// each row at the visibility the layout gives it.
		switch (mAccidentInfo.accident.vehicleCount) {
		case 1:
			mAInfoRlt.setVisibility(View.VISIBLE);
			mBInfoRlt.setVisibility(View.GONE);
			mCInfoRlt.setVisibility(View.GONE);
			break;
		case 2:
			mAInfoRlt.setVisibility(View.VISIBLE);
			mBInfoRlt.setVisibility(View.VISIBLE);
			mCInfoRlt.setVisibility(View.GONE);
			break;
		case 3:
			mAInfoRlt.setVisibility(View.VISIBLE);
			mBInfoRlt.setVisibility(View.VISIBLE);
			mCInfoRlt.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		List<Litigant> litigants = mAccidentInfo.litigants;
		// Each litigant is placed by type: litigantTypeEn[0], [1] and [2] fill rows A, B and C. A
		// type matching none is skipped, and if two litigants share a type the later one
		// overwrites the row. A null litigantType throws. Rows filled here stay hidden if the
		// vehicle count hid them.
		for (Litigant litigant : litigants) {
			if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
				mANameText.setText(litigant.name);
				mAResponsibiltyText.setImageResource(getImgResAccordingToResponsibleType(litigant.responsibleType));
			} else if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
				mBNameText.setText(litigant.name);
				mBResponsibiltyText.setImageResource(getImgResAccordingToResponsibleType(litigant.responsibleType));
			} else if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
				mCNameText.setText(litigant.name);
				mCResponsibiltyText.setImageResource(getImgResAccordingToResponsibleType(litigant.responsibleType));
			}
		}
		if(policeMsg!=null){
			mDescriptionText.setText(policeMsg);
		}else{
			mDescriptionText.setText(DEFAULT_POLICE_MSG);
		}
	}
	
	/**
	 * Maps the five responsibleTypeEn entries in order to the full, major, minor, same and not
	 * icons; for example, responsibleTypeEn[2] gives icon_minor. A type matching none returns 0,
	 * which is not a resource id, and a null type throws.
	 */
	private int getImgResAccordingToResponsibleType(String type){
		int resId = 0;
		if (type.equals(ResponsibleType.responsibleTypeEn[0])) {
			resId = R.mipmap.icon_full;
		} else if (type.equals(ResponsibleType.responsibleTypeEn[1])) {
			resId = R.mipmap.icon_major;
		} else if (type.equals(ResponsibleType.responsibleTypeEn[2])) {
			resId = R.mipmap.icon_minor;
		} else if (type.equals(ResponsibleType.responsibleTypeEn[3])) {
			resId = R.mipmap.icon_same;
		}else if (type.equals(ResponsibleType.responsibleTypeEn[4])) {
			resId = R.mipmap.icon_not;
		}
		return resId;
	}
	
	/**
	 * Neither button dismisses the window by itself; the listeners given here and in
	 * setCancelOnClickListener decide what a tap does.
	 */
	public void setEnsureOnClickListener(View.OnClickListener listener) {
		this.mEnsureListener = listener;
		mEnsureButton.setOnClickListener(mEnsureListener);
	}

	public void setCancelOnClickListener(View.OnClickListener listener) {
		this.mCancelListener = listener;
		mCancelButton.setOnClickListener(mCancelListener);
	}

	public void setTitle(String msg){
		mTitleText.setText(msg);
	}
	
	/**
	 * Toggles: shows at the parent window's top-left with zero offset, or dismisses if already
	 * showing.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
