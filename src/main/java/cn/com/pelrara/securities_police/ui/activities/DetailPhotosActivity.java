/*
 * Shows one list row for each non-audio proof passed in the intent. onCreate filters the parcelled
 * proofs once into photos. The anonymous ArrayAdapter reads that same list to label each row and
 * to load its image from the proof's file path. A row's label is the description of its proof type
 * when one exists, and otherwise the proof's own name.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentProof;
import cn.com.pelrara.securities_police.model.accident.Proof;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The evidence photos of an accident, from the proofs in the extra "accident_info_proofs"; the
 * voice note is not a photo and is left out.
 */
public class DetailPhotosActivity extends BaseActivity {
    /**
     * Key under which the caller puts an ArrayList of parcelable Proof objects; a missing extra
     * leaves photos empty, so the list shows no rows instead of failing.
     */
    public static final String INTENT_EXTRA_ACCIDENT_PROOFS_IMGS = "accident_info_proofs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_photos);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        ArrayList<Proof> proofs = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_ACCIDENT_PROOFS_IMGS);
        final ArrayList<Proof> photos = new ArrayList<Proof>();
        if (proofs != null) {
            for (Proof proof : proofs) {
                // Only proofs whose fileType is exactly "Audio" are dropped; a null fileType is
                // kept, because the constant is the receiver of equals.
                if (!"Audio".equals(proof.fileType)) {
                    photos.add(proof);
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.detail_photos_activity_list);
        // Resource 0 is passed because getView below inflates its own row layout and never uses
        // the ArrayAdapter's default view.
        list.setAdapter(new ArrayAdapter<Proof>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_detail_photo, parent, false);
                Proof proof = photos.get(position);
                String type = AccidentProof.getDescrptionFromProofType(proof.proofType);
                ((TextView) view.findViewById(R.id.detail_photo_item_name)).setText(type == null ? proof.name : type);
                new GlideUtil().LoadHttpImg(DetailPhotosActivity.this, proof.filePath,
                        (ImageView) view.findViewById(R.id.detail_photo_item_image));
                return view;
            }
        });
    }
}
