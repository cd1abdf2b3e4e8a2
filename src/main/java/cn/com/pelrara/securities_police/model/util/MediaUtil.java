/*
 * Records audio to an AMR file and plays audio files back, holding one MediaRecorder and one
 * MediaPlayer per instance. Playing builds a player lazily, prepares it synchronously and starts
 * it; stopPlaying releases the player and clears the field so the next call builds a fresh one.
 * Recording creates and configures the recorder once, then deletes and recreates the output file,
 * and starts recording only when external storage is mounted. The completion listener is applied
 * only to players created after it is set.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 描述：录音与播放工具
 */
public class MediaUtil {

	public static final String TAG = "MediaUtil";
	/**
	 * Computed from the external storage root when the class loads, so the path is fixed for the
	 * process; initPlayer() and startRecorder() without arguments both use it.
	 */
	public static final String DEFAULT_RECORDER_FILE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "SecuritiesRecordTEMP.amr";
	private String filePath;// 录音保存路径

	File soundFile;

	MediaRecorder mediaRecorder = null;
	MediaPlayer mPlayer = null;

	private Context context;

	public MediaUtil(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing if a player already exists, even one prepared for another file. On an
	 * IOException the half-built player is released and the field reset to null, so startPlaying()
	 * then skips start().
	 */
	public void initPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			try {
				if (mListener != null){
					mPlayer.setOnCompletionListener(mListener);
				}
				mPlayer.setDataSource(DEFAULT_RECORDER_FILE_PATH);
				mPlayer.prepare();

			} catch (IOException e) {
				e.printStackTrace();
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	/**
	 * 初始化播放工具，不开启播放
	 * 
	 * @param filePath
	 */
	public void initPlayer(String filePath) {
		// As in initPlayer(), an existing player is kept and filePath is ignored.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			try {
				if (mListener != null){
					mPlayer.setOnCompletionListener(mListener);
				}
				mPlayer.setDataSource(filePath);
				mPlayer.prepare();

			} catch (IOException e) {
				e.printStackTrace();

			}
		}
	}

	public void startPlaying() {
		initPlayer();
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public MediaPlayer getPlayer() {
		return mPlayer;
	}

	/**
	 * Unlike startPlaying(), this releases any existing player and always builds and starts a new
	 * one.
	 */
	public void startPlaying(String filePath) {

		// Releasing first stops any previous file and frees its player before the new one takes
		// over the field.
		stopPlaying();
		mPlayer = new MediaPlayer();
		try {
			if (mListener != null){
				mPlayer.setOnCompletionListener(mListener);
			}
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
			LogUtil.e(TAG, "mPlayer start");

		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	public void stopPlaying() {
		 // stop() is called only while playing; release() then frees the player, and clearing the
		 // field lets initPlayer create a new one.
		 if (mPlayer != null) {    
			    if (mPlayer.isPlaying()) {    
				     mPlayer.stop();
			     }    
			     mPlayer.release();
				mPlayer = null;
			} 	
	}
	
	
	private MediaPlayer.OnCompletionListener mListener;
	/**
	 * 设置播放完成后监听器
	 * @param listener
	 */
	public void setPlayerCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mListener = listener;
	}
	
	/**
	 * Returns the position in milliseconds only while playing; a paused or missing player reports
	 * 0.
	 */
	public int getPlayingPts() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			return mPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public boolean startRecorder() {

		// Configuration runs only when the recorder is first created. Source, output format and
		// encoder must be set in this order before setOutputFile and prepare.
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			// 设置录音输入设备、格式、编码
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			filePath = DEFAULT_RECORDER_FILE_PATH;

			soundFile = new File(filePath);
		}
		//如果原本的录音文件存在，则先删除
		if(soundFile.exists()){
			soundFile.delete();
			LogUtil.e(TAG, " 删除原本存在的录音");
		}
		
		boolean isReady = false;

		try {
			// 判断SD卡是否存在
			isReady = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			// When storage is not mounted, the recorder stays configured but unprepared and false
			// is returned. An exception from file creation, prepare or start also returns false
			// after a toast.
			if (isReady) {
				soundFile.createNewFile();
				mediaRecorder.setOutputFile(soundFile.getAbsolutePath());

				mediaRecorder.prepare();
				mediaRecorder.start();
			} else {
				ToastUtil.showText(context, "SD卡不存在,请安装SD卡", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showText(context, "准备失败", Toast.LENGTH_SHORT);
			isReady = false;
		}
		return isReady;
	}
	
	public boolean startRecorder(String outputUrl) {

		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			// 设置录音输入设备、格式、编码
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			// outputUrl takes effect only when the recorder is created; while a recorder exists,
			// later calls keep writing to the earlier filePath.
			filePath = outputUrl;

			soundFile = new File(filePath);
		}
		//如果原本的录音文件存在，则先删除
		if(soundFile.exists()){
			soundFile.delete();
			LogUtil.e(TAG, " 删除原本存在的录音");
		}
		
		boolean isReady = false;

		try {
			// 判断SD卡是否存在
			isReady = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (isReady) {
				soundFile.createNewFile();
				mediaRecorder.setOutputFile(soundFile.getAbsolutePath());
				mediaRecorder.prepare();
				mediaRecorder.start();
			} else {
				ToastUtil.showText(context, "SD卡不存在,请安装SD卡", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showText(context, "准备失败", Toast.LENGTH_SHORT);
			isReady = false;
		}
		return isReady;
	}
	

	/**
	 * Releasing the recorder and clearing the field means the next startRecorder call builds and
	 * configures a new one, which is also when a new output path takes effect.
	 */
	public void stopRecording() {
		if (mediaRecorder == null)
			mediaRecorder = new MediaRecorder();
		mediaRecorder.release();
		mediaRecorder = null;
	}

	/**
	 * Deletes the file chosen by the last recorder created; does nothing before any recording has
	 * been started.
	 */
	public void deleteRecorder() {
		if (soundFile != null)
			soundFile.delete();
	}

}
