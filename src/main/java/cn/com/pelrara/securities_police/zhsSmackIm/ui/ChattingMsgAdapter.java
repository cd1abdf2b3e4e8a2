/*
 * Backs a chat list with a shared list of CustomImMessage and picks one of four row layouts per
 * item: own text or image, the other side's text or image, a timestamp line, or own audio.
 * getItemViewType and getViewTypeCount must agree, so a recycled convertView always matches the
 * holder type that getView casts its tag to. Each audio row gets a fresh MediaUtil player for the
 * message's local file. The adapter-wide lists of players and animations let a click on any audio
 * row silence every other row before it plays its own.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.MediaUtil;
import cn.com.pelrara.securities_police.zhsSmackIm.emoji.EmojiManager;
import cn.com.pelrara.securities_police.zhsSmackIm.message.CustomImMessage;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件名：ChattingMsgAdapter
 * 功能：本质上是显示text/image/audio
 */

public class ChattingMsgAdapter extends BaseAdapter {
    /**
     * View-type codes returned by getItemViewType. They must stay within 0..3 because
     * getViewTypeCount returns 4.
     */
    private final int TYPE_SELF = 0;
    private final int TYPE_OTHER = 1;
    private final int TYPE_TIMESTAMP = 2;
    private final int TYPE_SELF_AUDIO = 3;

    private LayoutInflater layoutInflater;
    /**
     * Each audio click listener registers its player and animation here so that one click can stop
     * all of them. Entries are added on every audio bind, and a row's previous entries are removed
     * when that row is bound again.
     */
    private ArrayList<MediaUtil> mMedias = new ArrayList<>();
    /**
     * Runs in step with mMedias and holds each bound audio row's frame animation, so any audio
     * click can stop it and reset it to frame 0.
     */
    private ArrayList<AnimationDrawable> mAnimations = new ArrayList<>();

    private Context mContext;
    /**
     * The same list object the caller passed in; it is not copied.
     */
    private ArrayList<CustomImMessage> mDataList;
    //自身Avatar头像
    private String selfAvatarUrl;

    public ChattingMsgAdapter(Context context, ArrayList<CustomImMessage> dataList, String selfAvatarUrl) {
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDataList = dataList;
        this.selfAvatarUrl = selfAvatarUrl;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Self messages split by type: Audio gets its own layout, while Image and Text share one.
        // Example: owner 0 with type Audio gives 3, owner 1 gives 1, owner 2 gives 2.
        return mDataList.get(position).messageOwner == CustomImMessage.MESSAGE_FROM_SELF ?
                (mDataList.get(position).messageType.equals(CustomImMessage.MESSAGE_TYPE_AUDIO) ? TYPE_SELF_AUDIO : TYPE_SELF) :
                (mDataList.get(position).messageOwner == CustomImMessage.MESSAGE_FROM_OTHER ? TYPE_OTHER : TYPE_TIMESTAMP);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the codes 0 through 3 defined above.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomImMessage msg = mDataList.get(position);
        int chatMsgType = getItemViewType(position);

        // 根据消息来源于我，则用SelfViewHolder，否则用OtherViewHolder
        if (chatMsgType == TYPE_SELF) {
            SelfViewHolder viewHolderSelf;
            // convertView is null only when no recycled row of this type is available. The holder
            // built here is then stored as the tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chatting_msg_selfside, null);
                viewHolderSelf = new SelfViewHolder();
                viewHolderSelf.selfAvatar = (RoundedImageView) convertView.findViewById(R.id.msg_chatting_item_self_avatar_img);
                viewHolderSelf.selfMsg = (TextView) convertView.findViewById(R.id.msg_chatting_item_self_msg_text);
                viewHolderSelf.selfImgMsg = (ImageView) convertView.findViewById(R.id.msg_chatting_item_self_msg_img);
                convertView.setTag(viewHolderSelf);
            } else {
                viewHolderSelf = (SelfViewHolder) convertView.getTag();
            }
            //1. 正常TEXT/IMAGE消息
            new GlideUtil().LoadAvatar(mContext, selfAvatarUrl, viewHolderSelf.selfAvatar);
            // A sent image loads from the local file in fileMessageSrc, not from the wire body.
            // Each branch sets both visibilities because a recycled row keeps the previous item's
            // state.
            if (msg.messageType.equals(CustomImMessage.MESSAGE_TYPE_IMG)) {
                viewHolderSelf.selfMsg.setVisibility(View.GONE);
                viewHolderSelf.selfImgMsg.setVisibility(View.VISIBLE);
                //多媒体文件发送方，都是本地的绝对路径
                new GlideUtil().LoadLocalFile(mContext, new File(msg.fileMessageSrc), viewHolderSelf.selfImgMsg);
            } else if (msg.messageType.equals(CustomImMessage.MESSAGE_TYPE_TEXT)) {
                viewHolderSelf.selfMsg.setVisibility(View.VISIBLE);
                viewHolderSelf.selfImgMsg.setVisibility(View.GONE);
                viewHolderSelf.selfMsg.setText(EmojiManager.paserText2EmojiText(mContext, msg.messageBody));
            }
        } else if (chatMsgType == TYPE_OTHER) {
            OtherViewHolder viewHolderFriend;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chatting_msg_otherside, null);
                viewHolderFriend = new OtherViewHolder();
                viewHolderFriend.otherAvatar = (RoundedImageView) convertView.findViewById(R.id.msg_chatting_item_other_avatar_img);
                viewHolderFriend.otherMsg = (TextView) convertView.findViewById(R.id.msg_chatting_item_other_msg_text);
                viewHolderFriend.otherImgMsg = (ImageView) convertView.findViewById(R.id.msg_chatting_item_other_msg_img);
                convertView.setTag(viewHolderFriend);
            } else {
                viewHolderFriend = (OtherViewHolder) convertView.getTag();
            }
            // The other party always shows a fixed default avatar.
            viewHolderFriend.otherAvatar.setImageResource(R.drawable.avatar_default_police);
            if (msg.messageType.equals(CustomImMessage.MESSAGE_TYPE_IMG)) {
                viewHolderFriend.otherMsg.setVisibility(View.GONE);
                viewHolderFriend.otherImgMsg.setVisibility(View.VISIBLE);
                // For received images, messageBody itself is used as the HTTP image URL.
                new GlideUtil().LoadHttpImg(mContext, msg.messageBody, viewHolderFriend.otherImgMsg);
            } else if (msg.messageType.equals(CustomImMessage.MESSAGE_TYPE_TEXT)) {
                viewHolderFriend.otherMsg.setVisibility(View.VISIBLE);
                viewHolderFriend.otherImgMsg.setVisibility(View.GONE);
                viewHolderFriend.otherMsg.setText(EmojiManager.paserText2EmojiText(mContext, msg.messageBody));
            }
        } else if (chatMsgType == TYPE_TIMESTAMP) {
            TimeStampViewHolder timeViewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chatting_msg_time, null);
                timeViewHolder = new TimeStampViewHolder();
                timeViewHolder.timeStamp = (TextView) convertView.findViewById(R.id.msg_chatting_item_timestamp);
                convertView.setTag(timeViewHolder);
            } else {
                timeViewHolder = (TimeStampViewHolder) convertView.getTag();
            }
            // For timestamp rows, messageBody already holds the time text and is shown as is.
            timeViewHolder.timeStamp.setText(msg.messageBody);
        } else if (chatMsgType == TYPE_SELF_AUDIO) {
            SelfAudioViewHolder selfAudioViewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chatting_audio_msg_selfside, null);
                selfAudioViewHolder = new SelfAudioViewHolder();
                selfAudioViewHolder.selfAvatar = (RoundedImageView) convertView.findViewById(R.id.msg_chatting_audio_item_self_avatar_img);
                selfAudioViewHolder.selfAudioMsg = (ImAudioView) convertView.findViewById(R.id.msg_chatting_audio_item_self_im_audio);
                convertView.setTag(selfAudioViewHolder);
            } else {
                selfAudioViewHolder = (SelfAudioViewHolder) convertView.getTag();
            }
            new GlideUtil().LoadAvatar(mContext, selfAvatarUrl, selfAudioViewHolder.selfAvatar);

            //音频的相关处理
            if (selfAudioViewHolder.audioPlayer != null) {
                mMedias.remove(selfAudioViewHolder.audioPlayer);
                AnimationDrawable oldAnimation = selfAudioViewHolder.selfAudioMsg.getAudioAnimation();
                mAnimations.remove(oldAnimation);
                oldAnimation.stop();
                oldAnimation.selectDrawable(0);
                selfAudioViewHolder.audioPlayer.stopPlaying();
            }
            // A new player is made on every bind. initPlayer runs with the local path before the
            // duration is read from its MediaPlayer.
            final MediaUtil mPlayer = new MediaUtil(mContext);
            selfAudioViewHolder.audioPlayer = mPlayer;
            mPlayer.initPlayer(msg.fileMessageSrc);
            final AnimationDrawable animationDrawable = selfAudioViewHolder.selfAudioMsg.getAudioAnimation();
            // getDuration is in milliseconds and integer division truncates, so 12750 gives 12.
            // ImAudioView shows that number and uses it to set the bubble width.
            selfAudioViewHolder.selfAudioMsg.setAudioDuration(mPlayer.getPlayer().getDuration() / 1000);
            //同ImAudioView播放器监听
            selfAudioViewHolder.selfAudioMsg.setOnClickListener(new SelfAudioMessageClickListener(mPlayer, animationDrawable, msg.fileMessageSrc));
        }
        return convertView;
    }

    class SelfViewHolder {
        RoundedImageView selfAvatar;
        TextView selfMsg;
        ImageView selfImgMsg;
    }

    class OtherViewHolder {
        RoundedImageView otherAvatar;
        TextView otherMsg;
        ImageView otherImgMsg;
    }

    /**
     * audioPlayer records which player this row's view currently owns, so the next bind of the
     * view can stop it.
     */
    class SelfAudioViewHolder {
        RoundedImageView selfAvatar;
        ImAudioView selfAudioMsg;
        MediaUtil audioPlayer;
    }

    class TimeStampViewHolder {
        TextView timeStamp;
    }

    /**
     * One instance is made per audio bind. It plays its own file and also serves as its player's
     * completion callback.
     */
    private class SelfAudioMessageClickListener implements View.OnClickListener, MediaPlayer.OnCompletionListener {
        private MediaUtil mRecorder;
        private AnimationDrawable animationDrawable;
        private String filePath;

        SelfAudioMessageClickListener(MediaUtil media, AnimationDrawable animationDrawable, String filePath) {
            this.mRecorder = media;
            this.animationDrawable = animationDrawable;
            this.filePath = filePath;

            mMedias.add(mRecorder);
            mAnimations.add(animationDrawable);

        }

        @Override
        public void onClick(View v) {
            //一次只能播一条，先停止所有正在播放的音频和动画
            for (MediaUtil media : mMedias) {
                media.stopPlaying();
            }
            for (AnimationDrawable animtion : mAnimations) {
                animtion.stop();
                animtion.selectDrawable(0);
            }
            // Set on each click so that the end of playback resets this row's animation.
            mRecorder.setPlayerCompletionListener(this);
            mRecorder.startPlaying(filePath);
            animationDrawable.start();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Back to frame 0 so the idle icon shows once playback ends.
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

}
