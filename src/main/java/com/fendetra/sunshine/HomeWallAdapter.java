/*
 * Adapter for the home wallpaper list; it keeps no list of its own and reads each row's entry from
 * the activity's wallpapers list. getView builds or reuses a row, sizes it from the screen
 * dimensions, loads its thumbnail and attaches the preview and install listeners.
 */
package com.fendetra.sunshine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.sunshine.adapter.ViewHolder;
import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.AsyncImageLoader;
import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.xrfg20160722.R;

/**
 * 首页壁纸列表的适配器
 */
class HomeWallAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final HomeWallActivity activity;

    public HomeWallAdapter(HomeWallActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return activity.wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; rows read their entries from activity.wallpapers directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused through its holder tag only before the last position; with 5
        // wallpapers, rows 0 to 3 may reuse one, while row 4 is always inflated anew.
        if (convertView != null && position < activity.wallpapers.size() - 1) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.home_wall_list, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.home_wallpaper_icon);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.home_wallpaper_info);
            // The info area spans the full width and a third of the screen height, 640 px on a
            // 1920 px tall screen.
            holder.infoLayout
                    .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtil.screenHeight / 3));
            holder.describeText = (TextView) convertView.findViewById(R.id.home_wallpaper_describe);
            holder.actionText = (TextView) convertView.findViewById(R.id.home_wallpaper_setting);
            //设置和应用按钮的大小设置
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(DisplayUtil.screenWidth * 2 / 7, DisplayUtil.dpToPx(activity, 28.0F));

            // The button is two sevenths of the screen width, 308 px on a 1080 px wide screen, and
            // 28 dp tall.
            holder.actionText.setLayoutParams(layoutparams);
            holder.actionText.setText(R.string.install);
            convertView.setTag(holder);
        }
        // Reset on every bind so a reused row does not keep the background set for the entry it
        // showed before.
        holder.iconView.setBackgroundResource(R.drawable.plus_page_click);
        holder.position = position;
        WallpaperInfoBean bean = (WallpaperInfoBean) activity.wallpapers.get(position);

        // This app's own entry has no image, so it shows the thumbnail drawable.
        if (bean.getThumbUrl() != null) {
            AsyncImageLoader.getInstance().showImage(bean.getThumbUrl(), position, holder);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.thumbnail);
        }
        holder.describeText.setText(bean.getTitle());
        // New listeners are bound each time so a reused row acts on the entry it now shows.
        holder.iconView.setOnClickListener(new WallpaperPreviewClickListener(this, bean));

        holder.actionText.setOnClickListener(new WallpaperSetClickListener(this, bean));
        return convertView;
    }
}
