/*
 * Test screen that puts a single audio chat message into a ListView through ChattingMsgAdapter, so
 * the audio message row can be viewed. The message is built from 0, a remote .amr URL, the text
 * "Audio", a file path under external storage and the current time.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.zhsSmackIm.message.CustomImMessage;
import cn.com.pelrara.securities_police.zhsSmackIm.ui.ChattingMsgAdapter;
import cn.com.pelrara.securities_police.zhsSmackIm.ui.ImAudioView;

import java.io.File;
import java.util.ArrayList;

public class TestAudioViewActivity extends Activity {
    private ListView mAudioList;
    private ImAudioView imAudioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_audio_view);
        mAudioList = (ListView) findViewById(R.id.test_audio_list);

        ArrayList<CustomImMessage> imMsgs = new ArrayList<CustomImMessage>();
        // The local path joins the external storage root to a fixed relative path with
        // File.separator, so the file is looked for on shared storage.
        CustomImMessage msg = new CustomImMessage(0, "http://www.media-host.example/files/temp/images/20160908135123_808448711.amr", "Audio",Environment.getExternalStorageDirectory()
                + File.separator + "JL/IM/audio/IM_AUDIO_1473313861362.amr", System.currentTimeMillis());
        imMsgs.add(msg);

        ChattingMsgAdapter adapter = new ChattingMsgAdapter(this, imMsgs, null);
        mAudioList.setAdapter(adapter);


    }
}
