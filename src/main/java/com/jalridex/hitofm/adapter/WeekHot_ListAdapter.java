/*
 * Shows the weekly hot list of TopNews items from the adapter's own copy of the data, which
 * refresh replaces. Each getView inflates a new row and wraps it in a ViewHolder, which finds the
 * row's views and passes the inflated row to OlisNumber. initData then binds the item. Items of
 * type "url" show the ad image and ad label, and everything else hides them and shows the plain
 * image and title.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalridex.hitofm.Model.TopNews;
import com.jalridex.hitofm.R;

import java.util.ArrayList;

import tw.com.tp6gl4cj86.olis_number.OlisNumber;

public class WeekHot_ListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<TopNews> data = new ArrayList<>();

    public WeekHot_ListAdapter(Context context) {
        this.context = context;
        // OlisNumber is set up here, before any ViewHolder calls initViewGroupFromXML.
        OlisNumber.init(context, 375.0F);
    }

    public void refresh(ArrayList<TopNews> data) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // appear only on the next refresh. Passing null makes addAll throw.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater mInflater = LayoutInflater.from(context);
        convertView = mInflater.inflate(R.layout.item_week_hot, parent, false);
        // The holder is not stored on the row as a tag, because rows are never reused and each
        // call builds a new one.
        ViewHolder holder = new ViewHolder(convertView);

        initData(holder,position);

        return convertView;
    }


    private void initData(ViewHolder holder, int position) {

        TopNews topNews = data.get(position);
        // Comparing from the literal side means a null type simply falls into the non-ad branch.
        if ("url".equals(topNews.type)) {
            holder.mADImage.setVisibility(View.VISIBLE);
            holder.mADText.setVisibility(View.VISIBLE);
            // In the ad branch mImage and mTitle are left untouched; only the ad image is loaded.
            Glide.with(context)
                    .load(topNews.getImage_url_s())
                    .into(holder.mADImage);
        } else {
            holder.mADImage.setVisibility(View.GONE);
            holder.mADText.setVisibility(View.GONE);
            Glide.with(context)
                    .load(topNews.getImage_url_s())
                    .into(holder.mImage);
            holder.mTitle.setText(topNews.title);
        }
    }


    static class ViewHolder {
        ImageView mImage;

        TextView mTitle;

        TextView mADText;
        ImageView mADImage;

        ViewHolder(View view) {
            mImage = (ImageView) view.findViewById(R.id.Image);
            mTitle = (TextView) view.findViewById(R.id.Title);
            mADText = (TextView) view.findViewById(R.id.ADText);
            mADImage = (ImageView) view.findViewById(R.id.ADImage);
            // Runs after the views are found, passing the inflated row to OlisNumber, which was
            // set up in the adapter's constructor.
            OlisNumber.initViewGroupFromXML(view);
        }
    }
}
