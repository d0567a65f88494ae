/*
 * Splits a gift list into pages for a ViewPager, each page a GiftFragment holding its own slice of
 * the gifts; a null or empty list, or the one-argument constructor, yields no pages.
 */
package com.belmelia.elite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belmelia.elite.activity.play.GiftFragment;
import com.belmelia.elite.entity.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> giftFragments = new ArrayList<>();

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public GiftPagerAdapter(FragmentManager fm, List<Gift> allGifts) {
        super(fm);

        if(allGifts == null || allGifts.size() <= 0){
            return;
        }

        List<Gift> subGifts = new ArrayList<>();
        for (int i = 0; i < allGifts.size(); i++) {
            subGifts.add(allGifts.get(i));
            if(i == 0 && allGifts.size() == 1){
                giftFragments.add(new GiftFragment().setGiftList(subGifts));
                break;
            }
            // close a page at every 7th index and at the last gift
            if((i > 0 && i % 7 == 0) || i == allGifts.size() - 1){
                giftFragments.add(new GiftFragment().setGiftList(subGifts));
                // A new list starts here so the finished page keeps its own gifts.
                subGifts = new ArrayList<>();
            }
        }
    }

    @Override
    public Fragment getItem(int pos) {
        return giftFragments.get(pos);
    }

    @Override
    public int getCount() {
        return giftFragments.size();
    }

}
