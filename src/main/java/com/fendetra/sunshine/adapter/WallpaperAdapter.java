/*
 * Binds the home page's list of KeyValue entries, WallpaperInfoBean and AerWallpaperBean items to
 * wallpaper_list rows. getView reuses row views except at the last position and shows or hides
 * views by item type. For wallpapers, it builds the APK path under download/wallpaper or
 * download/aer and sets the label from that file's state. It then gives path, holder and bean to
 * the click listeners, which read the label back to choose between launching and installing.
 */
package com.fendetra.sunshine.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.sunshine.MainActivity;
import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.dao.KeyValue;
import com.fendetra.sunshine.dao.WallpaperInfoBean;
import com.fendetra.sunshine.helper.ApkInfoUtil;
import com.fendetra.sunshine.helper.AsyncImageLoader;
import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.DownloadManager;
import com.fendetra.sunshine.helper.FileUtil;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.helper.Settings;
import com.fendetra.xrfg20160722.R;

import java.io.File;
import java.util.List;

/**
 * 首页壁纸列表适配器
 *
 */
public class WallpaperAdapter extends BaseAdapter {

	/**
	 * Package-visible for the listeners, which use its PackageManager and manageService and start
	 * activities from it.
	 */
	MainActivity activity;
	private final LayoutInflater inflater;
	private List items;

	public WallpaperAdapter(MainActivity activity, List items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 重用convertView，最后一项总是重新创建
		ViewHolder holder;
		// With 5 items the bound is 4, so position 4 inflates a new view even when convertView is
		// offered, and its holder never comes from another row.
		if (null == convertView || position >= (getCount() - 1)) {
			convertView = inflater.inflate(R.layout.wallpaper_list, parent, false);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.wallpaper_icon);
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.main_wallpaper_info);
			// The info area height is a third of the screen height, and the button is screenWidth
			// * 2 / 7 wide and 28 dp tall, e.g. 308 px on a 1080 px screen.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.screenHeight / 3);
			holder.infoLayout.setLayoutParams(params);
			holder.describeText = (TextView) convertView.findViewById(R.id.wallpaper_describe);
			holder.actionText = (TextView) convertView.findViewById(R.id.wallpaper_setting);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DisplayUtil.screenWidth * 2 / 7, DisplayUtil.dpToPx(activity, 28.0F));
			holder.actionText.setLayoutParams(params2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind so a reused view drops the previous row's background before this
		// item is applied.
		holder.iconView.setBackgroundResource(R.drawable.plus_page_click);
		holder.position = position;
		final Object item = items.get(position);
		try {
			activity.manageService.getState(0);
		}catch (Exception e){
		}
		// A KeyValue entry is shown as a bare image. Both text views are hidden, the key is used
		// as a drawable resource id, and a tap goes to SwitchActivityClickListener.
		if (item instanceof KeyValue) {
			holder.describeText.setVisibility(View.INVISIBLE);
			holder.actionText.setVisibility(View.INVISIBLE);
			holder.iconView.setBackgroundResource(((KeyValue) item).getKey());
			holder.iconView.setOnClickListener(new SwitchActivityClickListener(this));
		} else if(item instanceof WallpaperInfoBean) {
			// Restored explicitly because a reused view may come from a KeyValue row that hid the
			// text views.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.describeText.setVisibility(View.VISIBLE);
			holder.actionText.setVisibility(View.VISIBLE);
			final WallpaperInfoBean bean = (WallpaperInfoBean) item;
			holder.cacheKey = "wall_" + bean.getId();
			final String path = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper" + File.separator + PathUtils.fileNameOf(bean.getApkUrl());
			// A bean without an id gets the bundled thumbnail drawable instead of a network load.
			if (null != bean.getId()) {
				// 异步加载缩略图
				AsyncImageLoader.getInstance().showImage(bean.getThumbUrl(), position, holder);
			} else {
				holder.iconView.setBackgroundResource(R.drawable.thumbnail);
			}

			// 记录图标控件的宽高
			if(Settings.recordIconSize ==1 && (Settings.iconWidth == 0||Settings.iconHeight==0)){
				Settings.iconWidth =holder.iconView.getWidth();
				Settings.iconHeight = holder.iconView.getHeight();

			}

			// 设置描述与操作按钮文字
			holder.describeText.setText(bean.getTitle());
			// The app's own package is checked first and always shows install, whatever file is on
			// disk. Both wallpaper listeners test the same condition.
			if (activity.getPackageName().equals(bean.getPackageName())) {
				holder.actionText.setText(activity.getString(R.string.install));
			}else if (FileUtil.fileExists(path)) {
				// For example, a parsable APK whose package is reported installed shows star; a
				// file that cannot be parsed shows load.
				if (ApkInfoUtil.isParsable(activity.getPackageManager(), path)) {
					if (DownloadManager.isInstalled(activity, bean.getPackageName())) {
						holder.actionText.setText(activity.getString(R.string.star));
					} else {
						holder.actionText.setText(activity.getString(R.string.uninstall));
					}
				} else {
					holder.actionText.setText(activity.getString(R.string.load));
				}
			} else {
				holder.actionText.setText(activity.getString(R.string.unload));
			}
			// 触屏条目即安装或设置该壁纸
			holder.iconView.setOnClickListener(new WallpaperItemClickListener(this, bean, path, holder));
			// 触屏操作按钮即安装或设置该壁纸
			holder.actionText.setOnClickListener(new WallpaperSettingClickListener(this, bean, path, holder));
		} else if(item instanceof AerWallpaperBean) {
			holder.describeText.setVisibility(View.VISIBLE);
			holder.actionText.setVisibility(View.VISIBLE);
			final AerWallpaperBean bean = (AerWallpaperBean) item;
			// The "aer_" prefix keeps this key apart from "wall_" keys when ids coincide, and it
			// matches the id the Aer listeners queue.
			holder.cacheKey = "aer_" + bean.getId();
			// 异步加载缩略图
			AsyncImageLoader.getInstance().showImage(bean.getThumbUrl(), position, holder);
			// 设置描述与操作按钮文字
			holder.describeText.setText(bean.getTitle());
			// There is no own-package check for Aer rows; their label depends only on the file
			// under download/aer.
			final String path = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/aer" + File.separator + PathUtils.fileNameOf(bean.getApkUrl());
			if (FileUtil.fileExists(path)) {
				if (ApkInfoUtil.isParsable(activity.getPackageManager(), path)) {
					if (DownloadManager.isInstalled(activity, bean.getPackageName())) {
						holder.actionText.setText(activity.getString(R.string.star));
					} else {
						holder.actionText.setText(activity.getString(R.string.uninstall));
					}
				} else {
					holder.actionText.setText(activity.getString(R.string.load));
				}
			} else {
				holder.actionText.setText(activity.getString(R.string.unload));
			}
			// 触屏操作按钮即安装该壁纸
			holder.actionText.setOnClickListener(new AerSettingClickListener(this, path, holder, bean));
			// 触屏条目即安装该壁纸
			holder.iconView.setOnClickListener(new AerIconClickListener(this, path, holder, bean));
		}
		return convertView;
	}
	
}
