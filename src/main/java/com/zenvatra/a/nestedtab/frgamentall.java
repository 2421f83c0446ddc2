/*
 * A Fragment whose root view is a RecyclerView listing recent news fetched from
 * Constants.recent_news_url. fetchListFromServer posts an empty request through Volley and parses
 * the JSON array reply into NEWSDATA. setupRecyclerView then installs a fresh layout manager and
 * SimpleStringRecyclerViewAdapter over that list. The fetch runs from onCreateView and again from
 * onResume, so the first display sends two requests and each reply rebuilds the list. The nested
 * adapter matches AllissuesAdapter except that it also passes news_file to News_Detail and keeps
 * its list in a static field; one request queue serves all fetches until onDestroy stops it.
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frgamentall extends Fragment {
    /**
     * The inflated heeslist root itself; the layout's root element must be a RecyclerView for the
     * cast to succeed.
     */
    RecyclerView rv;
    /**
     * Refilled in place on each reply and handed to each new adapter, so the adapter shows this
     * same list.
     */
    ArrayList<Recent_News_Data> NEWSDATA = new ArrayList<>();
    /**
     * Made on the first fetch and shared by every later one; onDestroy stops its threads.
     */
    RequestQueue requestQueue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rv = (RecyclerView) inflater.inflate(R.layout.heeslist, container, false);
        // Volley delivers the reply on the main thread after onCreateView returns, by which time
        // rv is set.
        fetchListFromServer();
        return rv;
    }
    private void setupRecyclerView(RecyclerView recyclerView) {
        // Called for every reply, replacing both the layout manager and the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new SimpleStringRecyclerViewAdapter(getActivity(), NEWSDATA));
    }

    /**
     * Draws amount entries with replacement, so duplicates can occur: array {"a","b"} with amount
     * 3 may give [b, a, b]. Amount 0 returns an empty list; an empty array with amount above 0
     * throws IllegalArgumentException from nextInt(0).
     */
    private List<String> getRandomSublist(String[] array, int amount) {
        ArrayList<String> list = new ArrayList<>(amount);
        Random random = new Random();
        while (list.size() < amount) {
            list.add(array[random.nextInt(array.length)]);
        }
        return list;
    }

    public static class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.DataObjectHolder> {
        /**
         * Static: each constructor call replaces the list for every instance of this adapter.
         */
        public static List<Recent_News_Data> MyissuesList = new ArrayList<>();
        Context context;
        private Activity activity;

        public SimpleStringRecyclerViewAdapter(Activity mParentActivity, ArrayList<Recent_News_Data> recent_news_datas) {
            context = mParentActivity;
            MyissuesList = recent_news_datas;

        }

        @Override
        public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_row, parent, false);
            return new DataObjectHolder(view, parent.getContext());
        }

        @Override
        public void onBindViewHolder(final DataObjectHolder holder, final int position)
        {
            Log.i("position", position + "");

            Log.i("size", "11" + MyissuesList.size());
            holder.Heading.setText((MyissuesList.get(position)).getHeading());
            holder.Matter.setText((MyissuesList.get(position)).getMatter());
            // Row taps start News_Detail from the view's context and then finish that activity.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Context context = v.getContext();
                    Intent ii = new Intent(context, News_Detail.class);
                    ii.putExtra("news_heading", MyissuesList.get(position).getHeading());
                    ii.putExtra("news_desc", MyissuesList.get(position).getMatter());
                    ii.putExtra("news_image",MyissuesList.get(position).getImagepath());
                    // Unlike AllissuesAdapter, the file reference is passed too.
                    ii.putExtra("news_file",MyissuesList.get(position).getNews_file());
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
                    share.putExtra(Intent.EXTRA_TEXT, Name + "\n " + MyissuesList.get(position).getMatter());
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

        public static class DataObjectHolder extends RecyclerView.ViewHolder {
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

    private void fetchListFromServer(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.recent_news_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("recentnews Data Response:" + response);
                try {
                    // Cleared first so a repeat fetch does not append duplicates. If the third
                    // object lacks news_desc, getString throws after two items were added, and
                    // those two stay in the list.
                    NEWSDATA.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Recent_News_Data recent_news_data = new Recent_News_Data();
                        recent_news_data.setHeading(jsonObject.getString("news_heading"));
                        recent_news_data.setImagepath(jsonObject.getString("news_image"));
                        recent_news_data.setMatter(jsonObject.getString("news_desc"));
                        recent_news_data.setNews_file(jsonObject.getString("news_file"));
                        NEWSDATA.add(recent_news_data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error, so a partly parsed or empty list is still shown.
                setupRecyclerView(rv);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are sent with the POST.
                return new HashMap<>();
            }
        };
        // Created on first use, so onCreateView and onResume share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        // Sets a 20000 ms timeout and zero retries, so a single timeout goes to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one right after onCreateView.
        fetchListFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the fragment can be destroyed without a fetch ever having created the
        // queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
