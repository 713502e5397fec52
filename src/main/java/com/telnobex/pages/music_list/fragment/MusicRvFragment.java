/*
 * Shows a two-column grid of music entries and marks which one is playing. The fragment inflates
 * its layout and looks up the list and progress bar, then builds the adapter and starts observing
 * the music list LiveData from MusicListVM. Each emission replaces the adapter data, adds the
 * header once and hides the progress bar. Tapping an item flags every entry whose track id matches
 * as selected, clears the others, redraws the list and posts a ChangeMusicEvent carrying that
 * track id on the default EventBus.
 */
package com.telnobex.pages.music_list.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnobex.R;
import com.telnobex.base.BaseFragment;
import com.telnobex.event.ChangeMusicEvent;
import com.telnobex.pages.music_list.MusicListVM;
import com.telnobex.pages.music_list.MusicListVM.MusicBO;

import org.greenrobot.eventbus.EventBus;

public class MusicRvFragment extends BaseFragment {
    private static final String TAG = "MusicRvFragment";
    private static final String KEY_CATEGORY = "key_category";

    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private MusicListVM mViewModel;
    private RvAdapter mAdapter;

    /**
     * Factory that puts the category int into the arguments Bundle under KEY_CATEGORY, where the
     * platform keeps it when the fragment is recreated.
     */
    public static MusicRvFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY, category);

        MusicRvFragment fragment = new MusicRvFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_music_rv, container, false);

        // initViews must run first, because initData uses the RecyclerView and ProgressBar that it
        // looks up.
        initViews(mRoot);
        initData();

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fmrv);
        mProgressBar = root.findViewById(R.id.pb_fmrv);
    }

    @Override
    protected void initData() {
        // NewInstanceFactory builds a plain new MusicListVM here, and it is not kept in a
        // ViewModelStore, so every call to initData gets a fresh instance.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MusicListVM.class);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));

        mAdapter = new RvAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped entry is matched to the others by track id, not by object identity,
                // so only entries sharing that id end up selected; e.g. tapping the entry with id
                // A sets selected to true on A and to false on B and C.
                MusicBO selected = (MusicBO) adapter.getData().get(position);
                for (MusicBO bo: mAdapter.getData()) {
                    if (bo.data.getTrackId().equals(selected.data.getTrackId())) {
                        bo.selected = true;
                    } else {
                        bo.selected = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                Log.d(TAG, "onItemClick: " + selected);

                // Other components learn about the choice only through this event; the fragment
                // itself just updates its selection flags.
                EventBus.getDefault().post(new ChangeMusicEvent(selected.data.getTrackId()));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        subscribeMusicList();
    }


    private void subscribeMusicList() {
        // The fragment is the lifecycle owner, so updates arrive only while it is at least started
        // and stop once it is destroyed.
        mViewModel.getMusicList(0).observe(this, data -> {
            Log.d(TAG, "subscribeMusicList: " + data);
            // setList swaps in the whole list, so the selection flags shown afterwards are the
            // ones carried by the new MusicBO objects.
            mAdapter.setList(data);
            // Called on every emission; addHeader checks the header count so that repeated
            // emissions do not stack extra headers.
            addHeader();

            mProgressBar.setVisibility(View.GONE);

            Log.d(TAG, "subscribeMusicList: " + mAdapter.getHeaderLayoutCount());
        });
    }

    private void addHeader() {
        // A header is added only when none exists yet; it is inflated with no parent, so it is not
        // attached until addHeaderView places it.
        if (mAdapter.getHeaderLayoutCount() == 0) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_music_list, null);
            mAdapter.addHeaderView(header);
        }
    }

    /**
     * Binds each MusicBO to the item layout: title text, a circle-cropped cover, and a playing
     * indicator shown only while the entry is selected.
     */
    private static class RvAdapter extends BaseQuickAdapter<MusicBO, BaseViewHolder> {
        public RvAdapter() {
            this(R.layout.item_music_list);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicBO bo) {
            TextView tvText = helper.getView(R.id.tv_iml_text);
            ImageView ivIcon = helper.getView(R.id.iv_iml_icon);
            ImageView ivPlaying = helper.getView(R.id.iv_iml_playing);

            tvText.setText(bo.data.getTitle());
            // Selection drives the indicator, so each notifyDataSetChanged after a tap
            // re-evaluates it for every row.
            ivPlaying.setVisibility(bo.selected ? View.VISIBLE : View.GONE);

            // Glide is bound to the application context, so the request is not tied to the
            // fragment's lifecycle; the cover is loaded at a 78dp square pixel size and cropped to
            // a circle.
            Glide.with(Utils.getApp())
                    .load(bo.data.getCustomCoverUrl())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).override(SizeUtils.dp2px(78f)))
                    .into(ivIcon);

            if (bo.selected) {
                ivPlaying.setVisibility(View.VISIBLE);
            } else {
                ivPlaying.setVisibility(View.GONE);
            }
        }
    }
}
