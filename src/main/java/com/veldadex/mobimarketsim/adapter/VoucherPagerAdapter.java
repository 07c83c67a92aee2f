/*
 * Feeds a fixed list of VoucherCenterfrg fragments to a ViewPager, with page order following list
 * order. FragmentPagerAdapter calls getItem only for a position that has no fragment in the
 * manager yet.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldadex.mobimarketsim.ui.storeattention.VoucherCenterfrg;

import java.util.List;

public class VoucherPagerAdapter extends FragmentPagerAdapter {
    List<VoucherCenterfrg> vouchers;
    public VoucherPagerAdapter(FragmentManager fm, List<VoucherCenterfrg> vouchers)
    {
        super(fm);
        this.vouchers = vouchers;
    }

    @Override
    public int getCount()
    {
        return vouchers.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return vouchers.get(position);
    }
}
