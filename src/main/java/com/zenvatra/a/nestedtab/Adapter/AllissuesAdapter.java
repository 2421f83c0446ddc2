/*
 * Shows a list of Recent_News_Data items, one row per item, with heading, matter text and an image
 * loaded by Picasso at 250 by 250. Tapping a row opens News_Detail with the item's heading,
 * description and image path as extras, then finishes the current activity. Tapping the share icon
 * offers the heading and matter as plain text through a chooser. Each DataObjectHolder looks up
 * its views once when the row is inflated, so binding only fills in values and sets listeners.
 */
package com.zenvatra.a.nestedtab.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatra.a.nestedtab.Data.Recent_News_Data;
import com.zenvatra.a.nestedtab.News_Detail;
import com.zenvatra.a.nestedtab.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders Recent_News_Data rows with R.layout.recycle_view_row.
 */
public class AllissuesAdapter extends RecyclerView.Adapter<AllissuesAdapter.DataObjectHolder> {
    /**
     * Replaced by the constructor argument; a null argument makes getItemCount throw
     * NullPointerException.
     */
    public List<Recent_News_Data> MyissuesList = new ArrayList<>();
    /**
     * The parent activity, used to start the share chooser and as Picasso's context.
     */
    Context context;
    private Activity activity;

    public AllissuesAdapter(Activity mParentActivity, ArrayList<Recent_News_Data> MyissuesList) {
        context = mParentActivity;
        // GR_list and LetterDetail each hold their own adapter, so the list is per instance. The
        // passed list is kept, not copied.
        this.MyissuesList = MyissuesList;

    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_row, parent, false);
        return new DataObjectHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position)
    {
        Log.i("position", position + "");

        // Logs "11" followed by the size, so a 5-item list logs 115.
        Log.i("size", "11" + MyissuesList.size());
        holder.Heading.setText((MyissuesList.get(position)).getHeading());
        holder.Matter.setText((MyissuesList.get(position)).getMatter());
        // Listeners capture the bind-time position and read the list at that index when tapped.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Context context = v.getContext();
                Intent ii = new Intent(context, News_Detail.class);
                ii.putExtra("news_heading", MyissuesList.get(position).getHeading());
                ii.putExtra("news_desc", MyissuesList.get(position).getMatter());
                ii.putExtra("news_image",MyissuesList.get(position).getImagepath());
                // The activity is finished right after starting News_Detail, so back does not
                // return to it; the cast needs the row's context to be an Activity.
                context.startActivity(ii);
                ((Activity) context).finish();

            }
        });

        holder.Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Name = MyissuesList.get(position).getHeading();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, Name);
                // Heading "A" and matter "B" give the text "A\n B", with "A" also as the subject.
                share.putExtra(Intent.EXTRA_TEXT, Name + "\n " + MyissuesList.get(position).getMatter());
                // If nothing can handle the chooser, the exception is caught and the tap has no
                // effect.
                try {
                    context.startActivity(Intent.createChooser(share, "share Link"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        Picasso.with(context)
                .load(MyissuesList.get(position).getImagepath()).resize(250,250)
                .into(holder.ImagePath);
    }

    @Override
    public int getItemCount() {
        return MyissuesList.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
    {
        private TextView Heading, Matter;
        private ImageView ImagePath,Share;
        Context c;
        public final View mView;

        public DataObjectHolder(View view, Context context) {
            super(view);
            c = context;
            mView = view;
            Heading = view.findViewById(R.id.Heading);
            Matter = view.findViewById(R.id.Details);
            ImagePath = view.findViewById(R.id.image);
            Share = view.findViewById(R.id.Share);
        }
    }


}
