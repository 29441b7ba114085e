/*
 * Shows a full-screen, focusable popup that pages through remote images with a ViewPager and a row
 * of dot indicators. The constructor shows the popup first. initVP then inflates one page view and
 * one dot per map in the list, installs VpAdapter and the page-change listener, and jumps to the
 * requested start index. Each page loads the URL stored under the "Image" key through the shared
 * ImageLoader, showing a progress bar until the load finishes or fails. onPageSelected keeps
 * exactly one dot filled, and the context must be an Activity because its layout inflater is used.
 */
package com.dalrenor.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.util.UI_TouchImageViewGai;
import com.dalrenor.util.UI_VpZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Obj_PopupWindowVpImage extends PopupWindow {

    private Context context;
    private View popupView;
    private ViewPager vp;
    private LinearLayout ll_vp_indicator;
    /**
     * Holds one page view per image, built in initVP and shared with VpAdapter; index i is the
     * page for list item i.
     */
    private List<View> v_list;

    public Obj_PopupWindowVpImage(Context _context, View view, List<Map<String, String>> list_gvImage, int psotion) {
        super(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);

        this.context = _context;
        this.popupView = view;

        this.vp = (ViewPager) popupView.findViewById(R.id.vp);
        this.ll_vp_indicator = (LinearLayout) popupView.findViewById(R.id.ll_vp_indicator);

        Log.v("", "ddmm==>>" + vp);
        Log.v("", "ddmm==>>" + ll_vp_indicator);

        this.v_list = new ArrayList<View>();

        this.setFocusable(true);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.AppTheme_Popup);

        this.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Any exception while building the pages, such as one from a null list, is swallowed; if
        // it happens before setAdapter, the pager has no adapter.
        try {
            initVP(list_gvImage.size(), list_gvImage, psotion);
        } catch (Exception e) {}

        // The transformer is applied to each page as it scrolls; true reverses the order in which
        // child pages are drawn.
        vp.setPageTransformer(true, new UI_VpZoomOutPageTransformer());
    }

    private void initVP(int size, List<Map<String, String>> list_item, int psotion) {

        Log.v("", "ddmm==>>" + list_item.size());

        for (int i = 0; i < size; i++) {

            // The Activity cast throws for any other context, and the constructor's catch swallows
            // that exception.
            View v = ((Activity) context).getLayoutInflater().inflate(R.layout.popup_vp_item_image, null);
            v_list.add(v);

            ImageView imageView = (ImageView) ((Activity) context).getLayoutInflater().inflate(R.layout.ll_image_indicator, null);
            // Only dot 0 starts filled; this matches page 0 because setCurrentItem(0) on a fresh
            // pager selects no new page and fires no onPageSelected.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.img_full_dot);
            } else {
                imageView.setImageResource(R.mipmap.img_empty_dot);
            }
            ll_vp_indicator.addView(imageView);
        }

        VpAdapter adapter = new VpAdapter(v_list, list_item);
        vp.setAdapter(adapter);
        // Registered before setCurrentItem so that a non-zero start position fires onPageSelected
        // and moves the filled dot.
        vp.addOnPageChangeListener(onPageChangeListener);

        try {
            vp.setCurrentItem(psotion);
        } catch (Exception e) {}
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            changeIndicatorImage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


        // Visits every dot and fills only the one at pageSelected; for example, with 4 dots and
        // page 2, dots 0, 1 and 3 get the empty image.
        private void changeIndicatorImage(int pageSelected) {
            if (ll_vp_indicator.getChildCount() > 0) {
                for (int i = 0; i < ll_vp_indicator.getChildCount(); i++) {
                    ImageView imageView = (ImageView) ll_vp_indicator.getChildAt(i);
                    if (i == pageSelected) {
                        imageView.setImageResource(R.mipmap.img_full_dot);
                    } else {
                        imageView.setImageResource(R.mipmap.img_empty_dot);
                    }
                }
            }
        }
    };

    private class VpAdapter extends PagerAdapter {
        private List<View> list;
        private List<Map<String, String>> list_item;
        public VpAdapter(List<View> l, List<Map<String, String>> list_item) {
            this.list = l;
            this.list_item = list_item;
        }
        @Override
        public int getCount() {
            // The count equals the number of inflated views, which is the list size, so positions
            // stay below list_item.size().
            return this.list.size();
        }
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(list.get(arg1 % list.size()));
        }

        /**
         * The page goes in at child index 0; iv and pb are then looked up through the ViewPager
         * container passed in as view.
         */
        @Override
        public Object instantiateItem(View view, int psotion) {

            try {
                ((ViewPager) view).addView(list.get(psotion % list.size()), 0);
                final UI_TouchImageViewGai imageView = (UI_TouchImageViewGai) view.findViewById(R.id.iv);
                final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);

                ImageLoader imageLoader = ImageLoader.getInstance();
                // The URL is read from the "Image" key of the map at this position; a missing key
                // yields null.
                String imageUrl = list_item.get(psotion).get("Image");

                // The load runs asynchronously: the listener shows the bar at start, hides it and
                // sets the bitmap on success, and only hides it on failure, which leaves no image.
                imageLoader.loadImage(imageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pb.setVisibility(View.GONE);

                        imageView.setImageBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pb.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {

            }

            // The page view itself is returned as the key, and isViewFromObject matches it by
            // identity.
            return list.get(psotion);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
