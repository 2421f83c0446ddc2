/*
 * Shows GR entries in a RecyclerView that is itself the inflated root view, with the nested
 * SimpleStringRecyclerViewAdapter drawing each row's heading, text and a Picasso-loaded image.
 * fetchListFromServer runs from onCreateView and again from every onResume; each reply clears
 * NEWSDATA, refills it from the JSON array, including the file field, and setupRecyclerView
 * attaches a new layout manager and adapter. Tapping a row opens News_Detail with that item's
 * fields and finishes the host activity, while the share icon sends the heading and text through a
 * chooser. The lazily made RequestQueue is stopped in onDestroy.
 */
package com.zenvatra.a.nestedtab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatra.a.nestedtab.Data.Recent_News_Data;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GR_list_New extends Fragment {
    RecyclerView rv;
    ArrayList<Recent_News_Data> NEWSDATA =  new ArrayList<Recent_News_Data>();
    /**
     * Made on the first fetch and shared by every later one; onDestroy stops its threads.
     */
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // The heeslist layout's root must be a RecyclerView, or this cast throws
        // ClassCastException.
        rv = (RecyclerView) inflate.inflate(R.layout.heeslist, container, false);
        // On first display onResume fetches again right after this, so two requests go out; each
        // reply clears the list before refilling, so rows do not double.
        fetchListFromServer();
        return rv;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Runs after every reply, replacing both the layout manager and the adapter; the adapter
        // wraps NEWSDATA itself, so it shows the rows just parsed.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new SimpleStringRecyclerViewAdapter(getActivity(), NEWSDATA));
    }

    public static class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.DataObjectHolder> {
      /**
       * Static, so all adapter instances share it: each constructor call repoints it, and every
       * instance then reads the list given most recently.
       */
      public static  List<Recent_News_Data> MyissuesList = new ArrayList<Recent_News_Data>();
        Context context;

        public SimpleStringRecyclerViewAdapter(Activity activity, ArrayList<Recent_News_Data> issuesList) {
            this.context = activity;
            this.MyissuesList = issuesList;
        }

        @Override
        public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_view_row, parent, false);
            // Passes the parent's context on to the holder, which stores it in c.
            return new DataObjectHolder(view,parent.getContext());
        }

        @Override
        public void onBindViewHolder(final DataObjectHolder holder, final int position) {
            Log.i("position","" +position);
            Log.i("size","11" + MyissuesList.size());
            // Reads the shared static list, so position must lie within that list's current size.
            holder.Heading.setText(MyissuesList.get(position).getHeading());
            holder.Matter.setText(MyissuesList.get(position).getMatter());

            // The listeners capture this bind's position and read the list only when tapped, so
            // they use whatever item then sits at that index.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent ii = new Intent(context, News_Detail.class);

                    ii.putExtra("news_heading" ,MyissuesList.get(position).getHeading());
                    ii.putExtra("news_desc" ,MyissuesList.get(position).getMatter());
                    ii.putExtra("news_image" ,MyissuesList.get(position).getImagepath());
                    // All four fields travel as string extras; the file value comes from gr_file
                    // parsed in the response handler.
                    ii.putExtra("news_file" ,MyissuesList.get(position).getNews_file());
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
                    // The text is the heading, a newline and a space, then the description; the
                    // heading alone fills the subject.
                    share.putExtra(Intent.EXTRA_TEXT, Name + "\n " + MyissuesList.get(position).getMatter());
                    try {
                        // Uses the adapter's stored context rather than the view's; if no app can
                        // take the share, the exception is caught and nothing is shown.
                        context.startActivity(Intent.createChooser(share, "share Link"));
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });
            // Picasso loads the image path asynchronously, scales it to 250 by 250 pixels and sets
            // it on the row's ImageView.
            Picasso.with(context)
                    .load(MyissuesList.get(position).getImagepath())
                    .resize(250, 250)
                    .into(holder.ImagePath);
        }

        @Override
        public int getItemCount() {
            // Counts the shared static list, which may belong to a newer adapter instance.
            return MyissuesList.size();
        }

        /**
         * Looks up the four row views once, when the row view is created, so each bind only sets
         * their contents.
         */
        public static class DataObjectHolder extends RecyclerView.ViewHolder {
            private TextView Heading;
            private TextView Matter;
            private ImageView ImagePath;
            private ImageView Share;
            public final View mView;
            Context c;


            public DataObjectHolder(View itemView,Context context) {
                super(itemView);
                c=context;
                mView = itemView;
                Heading = itemView.findViewById(R.id.Heading);
                Matter = itemView.findViewById(R.id.Details);
                ImagePath = itemView.findViewById(R.id.image);
                Share = itemView.findViewById(R.id.Share);


            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, so returning to it reloads the list from the
        // server.
        fetchListFromServer();
    }
    private void fetchListFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Gr_List_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("gr Data Response:"+response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Cleared only after the reply parsed as an array; a malformed reply
                            // keeps the old rows.
                            NEWSDATA.clear();
                            for(int i =0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Recent_News_Data recent_news_data = new Recent_News_Data();
                                recent_news_data.setHeading(jsonObject.getString("gr_heading"));
                                recent_news_data.setImagepath(jsonObject.getString("gr_image"));
                                recent_news_data.setMatter(jsonObject.getString("gr_desc"));
                                // A row without gr_file throws here and ends the loop, keeping the
                                // rows added before it.
                                recent_news_data.setNews_file(jsonObject.getString("gr_file"));
                                NEWSDATA.add(recent_news_data);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the catch, so the view is rebuilt even when parsing stopped
                        // early.
                        setupRecyclerView(rv);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        if (requestQueue == null) {
            // Made once and reused by every later fetch, including those from onResume.
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
        // One attempt with a 20000 ms timeout; with 0 retries the backoff multiplier is never
        // applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Non-null once onCreateView has run, since it always fetches; the check covers a fragment
        // destroyed before any view was made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
