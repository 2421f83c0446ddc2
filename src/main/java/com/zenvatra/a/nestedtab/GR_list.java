/*
 * Lists GR entries from the server, each with a heading, image path and description, under a
 * button that opens an input dialog. onCreateView sets up the views, empties NEWSDATA and starts
 * fetchListFromServer only when a connection is reported, otherwise showing the no-internet text.
 * The response handler parses the JSON array reply into Recent_News_Data rows, and
 * setListToAdapter hands them to a new AllissuesAdapter. All fetches share one lazily built
 * RequestQueue, which onDestroy stops.
 */
package com.zenvatra.a.nestedtab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatra.a.nestedtab.Adapter.AllissuesAdapter;
import com.zenvatra.a.nestedtab.Data.NetworkUtility;
import com.zenvatra.a.nestedtab.Data.Recent_News_Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GR_list extends Fragment implements  View.OnClickListener{
    View Rootview;
    AllissuesAdapter adapter;
    RecyclerView item;
    Button suggestions;
    TextView txt_no_internet;
    ArrayList<Recent_News_Data> NEWSDATA =  new ArrayList<Recent_News_Data>();
    /**
     * Made on the first fetch and shared by every later one; onDestroy stops its threads.
     */
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Rootview = inflater.inflate(R.layout.gr_list,container,false);
        item = Rootview.findViewById(R.id.item);
        suggestions = Rootview.findViewById(R.id.suggestions);
        suggestions.setOnClickListener(this);

        item.setHasFixedSize(true);
        // Superseded by the vertical llm set two statements later.
        item.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        item.setLayoutManager(llm);
        txt_no_internet = Rootview.findViewById(R.id.txt_no_internet);
        txt_no_internet.setVisibility(View.GONE);
        // Fields survive while the view is rebuilt, so stale rows are dropped before the new fetch
        // fills the list.
        if (NEWSDATA.size() > 0) {
            NEWSDATA.clear();
        }
        // Offline, nothing is queued and requestQueue stays null; the list stays empty beneath the
        // notice.
        if (NetworkUtility.isConnected(getContext())) {
            fetchListFromServer();
        } else {
            txt_no_internet.setVisibility(View.VISIBLE);
        }

        return Rootview;
    }

    @Override
    public void onClick(View v) {
        // Refreshes the notice from the connection state each time the button is pressed, before
        // the dialog opens.
        if (NetworkUtility.isConnected(getContext())) {
            txt_no_internet.setVisibility(View.GONE);
        } else {
            txt_no_internet.setVisibility(View.VISIBLE);
        }

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setCancelable(false);
        builder1.setTitle(getResources().getString(R.string.app_name));
        builder1.setMessage(getResources().getString(R.string.msg));
        // Overrides the false set above, so the dialog can be dismissed by back or an outside tap.
        builder1.setCancelable(true);
        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setLayoutParams(lp);
        int maxLength = 10;
        // Text beyond 10 characters is cut off by the filter as it is entered.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        builder1.setView(input);
        builder1.setPositiveButton(
                getResources().getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                    }
                });
        builder1.setNegativeButton(
                getResources().getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder1.create().show();

    }

    private void fetchListFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Gr_List_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("gr Data Response:"+response);
                        try {
                            // Parsing happens before the clear below, so a reply that is not a
                            // JSON array leaves the previous rows in place.
                            JSONArray jsonArray = new JSONArray(response);
                            // Each successfully parsed reply replaces the list rather than adding
                            // to it.
                            NEWSDATA.clear();
                            for(int i =0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Recent_News_Data recent_news_data = new Recent_News_Data();
                                // getString throws on a missing key; the loop then stops and rows
                                // already added are kept.
                                recent_news_data.setHeading(jsonObject.getString("gr_heading"));
                                recent_news_data.setImagepath(jsonObject.getString("gr_image"));
                                recent_news_data.setMatter(jsonObject.getString("gr_desc"));
                                NEWSDATA.add(recent_news_data);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch, so the list is rebound even when parsing failed
                        // part way.
                        setListToAdapter();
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
        // Created on the first fetch only; later fetches reuse the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
        // A 20000 ms timeout with 0 retries means a slow or failed request reaches the error
        // listener after one attempt; the backoff multiplier only applies on retries, so it has no
        // effect here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }


    private void setListToAdapter() {
        if (NEWSDATA != null) {
            // Builds a new AllissuesAdapter over the same list on every reply and attaches it
            // before asking for a redraw.
            adapter =  new AllissuesAdapter(getActivity(),NEWSDATA);
            item.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the view was created offline, as only a fetch builds the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
