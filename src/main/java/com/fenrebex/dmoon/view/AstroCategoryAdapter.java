/*
 * Feeds a RecyclerView from a list of DescriptionInfo entries, inflating one row layout per entry.
 * Each row shows the entry's category and description, plus a star rating when its rank is
 * positive. The constructor keeps the caller's list as passed rather than copying it, so item
 * count and binding always follow that list.
 */
package com.fenrebex.dmoon.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.astro.DescriptionInfo;

import java.util.ArrayList;
import java.util.List;

public class AstroCategoryAdapter extends RecyclerView.Adapter<AstroCategoryAdapter.MyViewHolder> {

    /**
     * The empty list is replaced at once by the constructor argument; a null argument would make
     * getItemCount throw.
     */
    List<DescriptionInfo> rawData = new ArrayList<>();

    public AstroCategoryAdapter(List<DescriptionInfo> data)
    {
        rawData = data;
    }

    /**
     * Looks up the four child views once per inflated row, so later bindings reuse them instead of
     * searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView category_name;
        public StarRateCtrl category_rank;
        public ImageView calendar_image;
        public TextView category_text;

        public MyViewHolder(View v) {
            super(v);

            category_name = (TextView)v.findViewById(R.id.category_name);
            category_rank = (StarRateCtrl) v.findViewById(R.id.category_rank);
            calendar_image = (ImageView) v.findViewById(R.id.calendar_image);
            category_text = (TextView)v.findViewById(R.id.category_text);
        }

    }

    @Override
    public AstroCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_astro_category, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DescriptionInfo info = rawData.get(position);

        holder.category_name.setText(info.Category);
        holder.category_text.setText(info.Description);

        // Both branches set visibility explicitly because holders are recycled: a row reused from
        // a ranked entry would otherwise keep showing its stars. calendar_image is hidden in
        // either case.
        if (info.Rank>0) {
            holder.category_rank.setRate(info.Rank);
            holder.category_rank.setVisibility(View.VISIBLE);
            holder.calendar_image.setVisibility(View.GONE);
        } else {
            holder.category_rank.setVisibility(View.GONE);
            holder.calendar_image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rawData.size();
    }

}
