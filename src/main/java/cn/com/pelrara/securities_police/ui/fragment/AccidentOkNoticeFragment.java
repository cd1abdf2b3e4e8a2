/*
 * Confirms that the accident was uploaded and offers one button that returns to the main screen.
 * Pressing it starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. When MainActivity is already in
 * the task, the activities above it, including the hosting accident activity, are closed.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;

/**
 * @Description 事故上传成功后的提示界面
 */
public class AccidentOkNoticeFragment extends Fragment implements View.OnClickListener {
	private AccidentSituationActivity_Diff mActivityContainer;
	private View mContainer;
	private Button mEnsureBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Throws ClassCastException if this fragment is placed in any other activity.
		mActivityContainer = (AccidentSituationActivity_Diff) getActivity();
		mContainer = inflater.inflate(R.layout.fragment_accident_ok_notice,
				container, false);
		mEnsureBtn = (Button) mContainer
				.findViewById(R.id.accident_ok_notice_fragment_ensure_btn);
		mEnsureBtn.setOnClickListener(this);
		return mContainer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击了"确定"，返回主界面
		case R.id.accident_ok_notice_fragment_ensure_btn:
			// The hosting activity serves as the Context for the intent.
			Intent i = new Intent(mActivityContainer, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		default:
			break;
		}
	}
}
