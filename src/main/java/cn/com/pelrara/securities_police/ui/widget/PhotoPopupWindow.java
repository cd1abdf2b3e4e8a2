/*
 * Shows a captured photo with a signature pad over it and, on confirm, merges the drawn signature
 * onto the photo off the main thread. The merged bitmap goes back to the registered listener on
 * the main thread. The constructor wires the pad and the three image buttons to this class as
 * listener, and onClick dispatches on view id. The window recycles the photo bitmap it shows when
 * setPhoto replaces it.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.ui.activities.CameraActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener, SignaturePad.OnSignedListener {
	public final String TAG = PhotoPopupWindow.class.getSimpleName();
	private Context mContetx;
	private View mContainer;
	
	private Bitmap mPhoto;
	private ImageView mPhotoEnsureBtn;
	private ImageView mPhotoClearBtn;
	private ImageView mDismissImg;
	private ImageView mPhotoImg;
	private SignaturePad mSignaturePad;
	
	/**
	 * Receives the merged photo on the main thread once the merge finishes; nothing is delivered
	 * if no listener is registered.
	 */
	public interface OnMixedPhotoBuildListener{
		void OnPhotoBuilt(Bitmap bitmap);
	}
	
	private OnMixedPhotoBuildListener mOnMixedPhotoBuildListener;
	
	/**
	 * The photo is shown as given and is recycled by setPhoto when replaced, so the caller should
	 * not use it after that.
	 */
	public PhotoPopupWindow(Context context,Bitmap photo) {
		LogUtil.e(TAG, "PhotoPopupWindow  init = " + System.currentTimeMillis());
		mContetx = context;
		mPhoto = photo;
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = inflater.inflate(R.layout.window_photo, null);
		this.setContentView(mContainer);
		
		mPhotoEnsureBtn = (ImageView) mContainer.findViewById(R.id.photo_window_ensure_img);
		mPhotoClearBtn = (ImageView) mContainer.findViewById(R.id.photo_window_clear_img);
		mDismissImg = (ImageView) mContainer.findViewById(R.id.photo_window_dismiss_img);
		mPhotoImg = (ImageView) mContainer.findViewById(R.id.photo_window_photo_img);
		mSignaturePad = (SignaturePad) mContainer.findViewById(R.id.photo_window_signature_pad);
		
		mPhotoImg.setImageBitmap(mPhoto);
		mSignaturePad.setOnSignedListener(this);
		mPhotoClearBtn.setOnClickListener(this);
		mPhotoEnsureBtn.setOnClickListener(this);
		mDismissImg.setOnClickListener(this);
		
		 // Matching the parent in both directions and being focusable lets the window take the
		 // touches for signing and for its buttons.
		 this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		 this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		 this.setFocusable(true);
		 this.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_window_dismiss_img:
			this.dismiss();
			break;
		case R.id.photo_window_clear_img:
			mSignaturePad.clear();
			break;
		case R.id.photo_window_ensure_img:
			((CameraActivity) mContetx).showLoading();
			// Take a copy of the signature on the main thread, where the pad draws and handles touches
			final Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap().copy(Bitmap.Config.ARGB_8888, false);
			// Merge the signature onto the photo off the main thread
			Observable.create(new Observable.OnSubscribe<Bitmap>() {
				@Override
				public void call(Subscriber<? super Bitmap> subscriber) {
					Bitmap mixed = BitmapUtil.toConformBitmap(mPhoto, signatureBitmap);
					// The signature copy is recycled once merged. The photo stays shown and is
					// recycled when a new photo comes in through setPhoto.
					BitmapUtil.recycleBitmap(signatureBitmap);
					// The merged bitmap goes to onNext; an exception thrown by the merge reaches
					// the error handler below instead, which only logs it.
					subscriber.onNext(mixed);
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<Bitmap>() {
				@Override
				public void call(Bitmap bitmap) {
					// With no listener set, the merged bitmap is dropped here.
					if (mOnMixedPhotoBuildListener != null) {
						mOnMixedPhotoBuildListener.OnPhotoBuilt(bitmap);
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					LogUtil.e(TAG, "merge failed: " + throwable);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartSigning() {
	}

	@Override
	public void onSigned() {
	}

	@Override
	public void onClear() {
	}
	  
	public void setOnMixedPhotoBuildListener(OnMixedPhotoBuildListener listener){
		mOnMixedPhotoBuildListener = listener;
	}
	/**
	 * Toggles: a call while hidden shows the window at the parent window's top-left corner with
	 * zero offset, and a call while showing dismisses it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.LEFT|Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
	/**
	 * Clears the signature first so an old signature is not merged onto the new photo, then
	 * recycles the outgoing bitmap before replacing it.
	 */
	public void setPhoto(Bitmap photo) {
		mSignaturePad.clear();
		BitmapUtil.recycleBitmap(mPhoto);
    	mPhoto = photo;
		mPhotoImg.setImageBitmap(mPhoto);
	}

}
