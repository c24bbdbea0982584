/*
 * Turns a list of logo file names into full-size ImageView pages loaded by Glide, one page per
 * name. The page count and the view built for each position both read logoArray. Each view is
 * added to the container in instantiateItem and removed again in destroyItem.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

import java.util.ArrayList;

/**
 * One page per logo file name; the URL is IMAGE_PATH_LOGO + organizer id + "/300/" + name.
 */
public class LogoViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<String> logoArray;
    private GeneralHelper generalHelper;

    public LogoViewPagerAdapter(Activity activity, ArrayList<String> logoArray) {
        this.activity = activity;
        this.logoArray = logoArray;
        this.generalHelper = new GeneralHelper(activity);
    }

    @Override
    public int getCount() {
        return logoArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The organizer id is read from preferences each time a page is built. For example, name
        // "a.png" with id "7" gives IMAGE_PATH_LOGO + "7/300/a.png".
        String imgPath = Utility.IMAGE_PATH_LOGO + generalHelper.loadPreferences(Utility.ORGANIZER_ID) + "/300/" + logoArray.get(position);
        Glide.with(activity).load(imgPath).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
