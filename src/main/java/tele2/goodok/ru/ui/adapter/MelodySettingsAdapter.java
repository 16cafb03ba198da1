/*
 * Backs a ViewPager with the tab fragments held in mFragments, filled by initItem and shrunk when
 * a fragment asks to be removed. initItem always adds the friends fragment first and the ringtone
 * fragment only when gudokStatus is true, and it registers the adapter as each one's removal
 * callback. A removal passes from the fragment to onRemove, which needs setPager to have been
 * called, then to remove, and finally to the outer listener. Tab titles are chosen by fragment
 * class, not by position.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.fragment.AbstractFragment;
import tele2.goodok.ru.ui.fragment.melodysettings.OnShouldRemove;
import tele2.goodok.ru.ui.fragment.melodysettings.StopMusicCallback;
import tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends.GudokForFriendsFragment;
import tele2.goodok.ru.ui.fragment.melodysettings.ringtone.RingtoneFragment;

public class MelodySettingsAdapter extends FragmentStatePagerAdapter implements OnShouldRemove {

    private Context mContext;

    private ViewPager mPager;
    private TabLayout mTabLayout;

    /**
     * Pages in display order; getItem, getItemPosition, getPageTitle and stopMusic all read from
     * this list.
     */
    private List<AbstractFragment> mFragments = new ArrayList<>();

    private OnShouldRemove mRemoveListener;

    public MelodySettingsAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public AbstractFragment getItem(int position) {

        // Only positions 0 and 1 are served; any other index throws, even if the list is longer.
        switch (position) {
            case 0:
                return mFragments.get(0);
            case 1:
                return mFragments.get(1);
            default:
                throw new IllegalStateException("Wrong position fragment. Out of range.");
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for a fragment that is no longer in the list makes the pager
        // drop its page after notifyDataSetChanged; a fragment still present reports its current
        // index, which shifts down after a removal.
        if (mFragments.contains(object)) {
            return mFragments.indexOf(object);
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title follows the fragment's class, so with only the friends fragment present,
        // position 0 shows the friend title; with both present, position 1 shows the ringtone
        // title.
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof RingtoneFragment) {
            return mContext.getString(R.string.ringtone);
        } else if (fragment instanceof GudokForFriendsFragment) {
            return mContext.getString(R.string.gudok_for_friend);
        } else {
            throw new IllegalStateException("Wrong element position");
        }
    }

    //Stop the music in all fragments
    public void stopMusic(int position) {
        if (mFragments != null) {
            // Each non-null fragment is cast to StopMusicCallback, so every page kept here has to
            // implement it.
            for (Fragment fragment : mFragments) {
                if (fragment != null) {
                    ((StopMusicCallback) fragment).stopMusic();
                }
            }
        }
    }

    public Fragment getItemAtPosition(int pos) {
        return mFragments.get(pos);
    }

    public synchronized void remove(ViewPager viewPager, Fragment fragment) {
        // A fragment that is not in the list, or is not attached, is ignored.
        if (mFragments.contains(fragment) && fragment.isAdded()) {
            int position = mFragments.indexOf(fragment);
            // The page is destroyed while its index is still valid, before the list entry goes
            // away; notifyDataSetChanged then makes the pager query getItemPosition again.
            destroyItem(viewPager, position, fragment);
            mFragments.remove(fragment);
            notifyDataSetChanged();
            // After a removal the pager steps back one page; for example, removing the ringtone
            // page while it is current at index 1 leaves index 0 selected.
            if (mFragments.size() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public void onRemove(Fragment fragment) {
        // If no pager was set through setPager, the request is dropped and the outer listener is
        // not told.
        if (mPager != null) {
            remove(mPager, fragment);
            if (mRemoveListener != null) {
                mRemoveListener.onRemove(fragment);
            }
        }
    }

    public void setPager(ViewPager viewPager) {
        this.mPager = viewPager;
    }

    public void setTabs(TabLayout tabs) {
        this.mTabLayout = tabs;
    }

    /**
     * Appends to the existing list rather than replacing it, so each call adds pages.
     */
    public void initItem(boolean gudokStatus) {
        GudokForFriendsFragment gudokForFriendsFragment = GudokForFriendsFragment.newInstance();
        gudokForFriendsFragment.setRemoveCallback(this);
        this.mFragments.add(gudokForFriendsFragment);

        if (gudokStatus) {
            RingtoneFragment ringtoneFragment = RingtoneFragment.newInstance();
            ringtoneFragment.setRemoveCallback(this);
            this.mFragments.add(ringtoneFragment);
        }

        notifyDataSetChanged();
    }

    public void setRemoveListener(OnShouldRemove listener) {
        this.mRemoveListener = listener;
    }
}
