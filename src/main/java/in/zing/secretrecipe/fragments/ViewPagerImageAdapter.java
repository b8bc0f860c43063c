/*
 * Supplies a ViewPager with exactly one page: a full-size RelativeLayout holding an ImageView that
 * shows the drawable passed to the constructor, centred by the layout's gravity.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewPagerImageAdapter extends PagerAdapter {

    Context context;
    int resourceID;

    ViewPagerImageAdapter(Context context, int resourceID){
        this.context = context;
        this.resourceID = resourceID;
    }
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because the key returned from instantiateItem is the page
        // layout itself.
        return (view == (RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is not used, since getCount is 1 and every page shows the same resource.
        RelativeLayout relativeLayout_page = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(context);
        relativeLayout_page.addView(imageView, rlParam);
        relativeLayout_page.setGravity(Gravity.CENTER);

        imageView.setImageResource(resourceID);

        ((ViewPager) container).addView(relativeLayout_page, 0);

        return relativeLayout_page;
    }

    /**
     * Removes the same layout that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
