/*
 * Shows scanned files in a list, with a banner ad row at every position divisible by seven except
 * 0. getCount and getItem map list rows to file indexes. getView builds either a file row, filled
 * from FileUtils category data, or a fresh ad view. ItemRemover changes the same files list and
 * then asks for a redraw.
 */
package app.results.ui;

import app.dialog.FileUtils;
import app.dialog.ItemHolder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AdConfig;

import big.joker.sdcardcleanner.R;
import big.joker.sdcardcleanner.ResultsActivity;

import com.facebook.ads.AdSize;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<File> files;


    public FileListAdapter(Context con, final List<File> files) {
        this.inflater = LayoutInflater.from(con);
        this.files = files;
        this.context = con;
    }

    @Override
    public int getCount() {
        // one ad row after every 7 items
        // Each ad row is followed by 6 file rows before the next one, so n files need (n - 1) / 6
        // ad rows. Example: 20 files give 19 / 6 = 3 ad rows, so 23 rows in all, with ads at rows
        // 7, 14 and 21.
        int num = (files.size() - 1) / 6;
        // Integer division truncates toward zero, so an empty list gives -1 / 6 = 0 ad rows and no
        // rows at all.
        return files.size() + num;

    }

    @Override
    public Object getItem(int position) {

        Log.println(Log.ASSERT, "result.size()", position + "");
        // Subtracts the ad rows before this position. Example: row 8 maps to 8 - 1 = file 7, and
        // row 15 maps to file 13; getView does not call this for ad rows.
        return files.get(position - position / 7);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;

        // Row 0 is the only row that reuses convertView, unless it is an ad row's view; the ad and
        // file branches below always inflate a new view.
        if (position == 0) {
            if (convertView == null || convertView.findViewById(R.id.text_file_name) == null) {
                convertView = inflater.inflate(R.layout.list_item_result, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            File file = (File) getItem(position);
            holder.fileName.setText(file.getName());
            // Row 0 shows a placeholder when the parent path is null, while the other file rows
            // pass the value through as is.
            if (FileUtils.getParentDirPath(file) == null) {
                holder.fullPath.setText("No Name Found");
            } else
                holder.fullPath.setText(FileUtils.getParentDirPath(file));

            // The size text comes from app.util.FileUtils, while the parent path uses
            // app.dialog.FileUtils.
            holder.fileSize.setText(app.util.FileUtils._byteToMB(file.length()));
            ItemHolder itemHolder = app.util.FileUtils.getCategory(file);
            holder.tag.setText(itemHolder.label);
            // The file info's iconId is a drawable id and backgroundId the tag's background
            // resource id.
            holder.icon.setImageDrawable(context.getResources().getDrawable(itemHolder.iconId));
            holder.background.setBackgroundResource(itemHolder.backgroundId);

            return convertView;

        } else if (position % 7 == 0) {

            // Each ad row inflates a new layout and a new AdView, replacing the reference held in
            // ResultsActivity.adView, so only the latest banner stays reachable from there.
            convertView = inflater.inflate(R.layout.adview_maate, parent, false);

            ViewHolder hold = new ViewHolder(convertView);
            convertView.setTag(hold);

            ResultsActivity.adView = new com.facebook.ads.AdView(context, AdConfig.placementId, AdSize.BANNER_HEIGHT_50);
            ((LinearLayout) convertView.findViewById(R.id.banner_container)).addView(ResultsActivity.adView);
            ResultsActivity.adView.loadAd();


            return convertView;


        } else {

            // Always inflates anew and ignores convertView, so scrolling creates a view for each
            // shown row.
            convertView = inflater.inflate(R.layout.list_item_result, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            File file = (File) getItem(position);

            holder.fileName.setText(file.getName());
            holder.fullPath.setText(FileUtils.getParentDirPath(file));
            holder.fileSize.setText(app.util.FileUtils._byteToMB(file.length()));
            ItemHolder itemHolder = app.util.FileUtils.getCategory(file);
            holder.tag.setText(itemHolder.label);
            holder.icon.setImageDrawable(context.getResources().getDrawable(itemHolder.iconId));
            holder.background.setBackgroundResource(itemHolder.backgroundId);

            return convertView;

        }


    }

    /**
     * Caches a row's child views once per inflated layout; the tag lets row 0 reuse them.
     */
    private class ViewHolder {
        public final TextView fileName;
        public final TextView fullPath;
        public final TextView fileSize;
        public final ImageView icon;
        public final TextView tag;
        public final RelativeLayout background;

        public ViewHolder(View view) {
            this.fileName = (TextView) view.findViewById(R.id.text_file_name);
            this.fullPath = (TextView) view.findViewById(R.id.text_full_path);
            this.fileSize = (TextView) view.findViewById(R.id.text_file_size);
            this.icon = (ImageView) view.findViewById(R.id.image_file_icon);
            this.background = (RelativeLayout) view.findViewById(R.id.layout_bg_tag);
            this.tag = (TextView) view.findViewById(R.id.text_tag);
        }
    }


}
