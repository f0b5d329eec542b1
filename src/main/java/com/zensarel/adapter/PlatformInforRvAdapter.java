/*
 * Binds a list of platform entries to rows of item_active_platform, showing each entry's name and
 * loading its picture URL into the row's image with Glide.
 */
package com.zensarel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zensarel.R;
import com.zensarel.bean.PlatformData;

import java.util.List;

@Deprecated
public class PlatformInforRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference rather than copied; a null list counts as empty.
     */
    private List<PlatformData.PlatformInformation> allList;
    /**
     * Passed to Glide so image loads follow this activity's lifecycle.
     */
    private Activity activity;

    public PlatformInforRvAdapter(Activity activity, List<PlatformData.PlatformInformation> allList) {
        this.activity = activity;
        this.allList = allList;
    }

    @Override
    public int getItemCount() {
        return allList == null ? 0 : allList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_platform, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PlatformData.PlatformInformation platformInformation = allList.get(position);
        viewHolder.tvName.setText(platformInformation.getName());
        // Dark gray is shown while loading, when the load fails, and when the URL is null.
        Glide.with(activity)
                .load(platformInformation.getPicUrl())
                .error(R.color.dark_gray)
                .placeholder(R.color.dark_gray)
                .fallback(R.color.dark_gray)
                .into(viewHolder.ivPicUrl);
    }

    /**
     * Looks up the row's name and image views once per inflated row, so binding does not search
     * the view tree.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPicUrl;
        private final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivPicUrl = itemView.findViewById(R.id.iv);
        }
    }
}
