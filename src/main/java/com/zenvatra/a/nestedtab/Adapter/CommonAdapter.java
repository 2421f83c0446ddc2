/*
 * Shows Exam_Details_Pojo items as rows of heading and matter text inflated from
 * recycle_view_exam_details_row. Each row has a share button that sends the heading and matter as
 * plain text through a chooser, and rows have no tap action of their own. The item list lives in a
 * static field, so every CommonAdapter instance reads whichever list was passed most recently.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvatra.a.nestedtab.Data.Exam_Details_Pojo;
import com.zenvatra.a.nestedtab.R;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.DataObjectHolder> {
    /**
     * Static: each constructor call replaces the list for all instances, so an older adapter then
     * reports and binds the newest list.
     */
    public static List<Exam_Details_Pojo> MyissuesList = new ArrayList<>();
    Context context;
    private Activity activity;

    public CommonAdapter(Activity mParentActivity, ArrayList<Exam_Details_Pojo> MyissuesList) {
        context = mParentActivity;
        // Keeps the passed list rather than copying it.
        this.MyissuesList = MyissuesList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_exam_details_row, parent, false);
        return new DataObjectHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        Log.i("commanadapterr", position + "");

        Log.i("size", "11" + MyissuesList.size());
        holder.Heading.setText((MyissuesList.get(position)).getHeading());
        holder.Matter.setText((MyissuesList.get(position)).getMatter());

        // The listener reads the list at the bind-time position when tapped, so it shares whatever
        // item is at that index then.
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
                try {
                    // Uses the constructor's activity, not the view's context; a missing chooser
                    // handler is caught and ignored.
                    context.startActivity(Intent.createChooser(share, "share Link"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return MyissuesList.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView Heading, Matter;
        private ImageButton Share;
        Context c;

        public DataObjectHolder(View view, Context context) {
            super(view);
            c = context;
            Heading = view.findViewById(R.id.Heading);
            Matter = view.findViewById(R.id.Details);
            // R.id.Share in recycle_view_exam_details_row must be an ImageButton, or this
            // assignment throws ClassCastException.
            Share = view.findViewById(R.id.Share);
        }
    }


}
