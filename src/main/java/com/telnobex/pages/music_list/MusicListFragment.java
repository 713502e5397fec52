/*
 * Bottom sheet that lists tracks in a one-page ViewPager2 and announces itself through
 * MainSharedVM. onCreateView builds a single hidden tab and a pager holding one MusicRvFragment,
 * then gets the view models and posts a shown state tagged for the music list. When the view is
 * destroyed, it posts a hidden state with the empty tag, so observers of the shared state can tell
 * the sheet is gone.
 */
package com.telnobex.pages.music_list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.telnobex.R;
import com.telnobex.base.BaseBottomSheet;
import com.telnobex.pages.main_page.model.bo.BottomSheetStateBO;
import com.telnobex.pages.main_page.vm.MainSharedVM;
import com.telnobex.pages.music_list.fragment.MusicRvFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseBottomSheet {
    private static final String TAG = "MusicListFragment";
    private static final String KEY_CATEGORY = "key_category_code";
    private static final String KEY_MUSIC_ID = "key_music_id";
    private MusicListVM mViewModel;
    private View mRoot;

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private VpAdapter mVpAdapter;
    private MainSharedVM mSharedVM;

    /**
     * Packs the category code and track id into the arguments as ints under the two keys above.
     */
    public static MusicListFragment newInstance(int code, int musicId) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CATEGORY, code);
        bundle.putInt(KEY_MUSIC_ID, musicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_music_list, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        // Posted before super.onDestroyView, while mSharedVM is still set. This relies on initData
        // having run in onCreateView.
        mSharedVM.updateShowState(new BottomSheetStateBO(false, BottomSheetStateBO.TAG_EMPTY));
        super.onDestroyView();
    }

    @Override
    protected void initViews(View view) {
        mTabLayout = view.findViewById(R.id.tab_fml);
        mViewPager = view.findViewById(R.id.vp_fml);
        initTabs();
    }

    private void initTabs() {
        TabLayout.Tab whiteSoundTab = mTabLayout.newTab()
                .setText("助眠");
        mTabLayout.addTab(whiteSoundTab);
        // A single tab is added, but the tab row is hidden, so the sheet shows only the pager.
        mTabLayout.setVisibility(View.GONE);
        initViewPager();
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MusicRvFragment.newInstance(0));
        // The adapter uses this sheet's lifecycle and child fragment manager, so its pages go with it.
        mVpAdapter = new VpAdapter(this, fragments);
        mViewPager.setAdapter(mVpAdapter);
        // Swiping is turned off; with one page there is nothing to swipe to.
        mViewPager.setUserInputEnabled(false);
    }

    @Override
    protected void initData() {
        // Created straight from the factory, so this MusicListVM belongs to this fragment object
        // alone and is not kept in a ViewModelStore.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MusicListVM.class);
        mSharedVM = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(MainSharedVM.class);
        // Observers of the shared state see the sheet open with TAG_MUSIC_LIST.
        mSharedVM.updateShowState(new BottomSheetStateBO(true, BottomSheetStateBO.TAG_MUSIC_LIST));

    }

    private void subscribeMusicList() {
        // Observes with the fragment as lifecycle owner and only logs each published list.
        mViewModel.getMusicList(0).observe(this, new Observer<List<MusicListVM.MusicBO>>() {
            @Override
            public void onChanged(List<MusicListVM.MusicBO> musicBOS) {
                Log.d(TAG, "subscribeMusicList: " + musicBOS);
            }
        });

    }

    /**
     * Serves the pre-built fragments in list order. The page count is the list size, which is one
     * here.
     */
    private static class VpAdapter extends FragmentStateAdapter{
        private List<Fragment> fragments;
        public VpAdapter(Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
