/*
 * Shows letter entries from the server, each with a heading, image path and description, above a
 * button that opens an input dialog. onCreateView sets up the list, empties NEWSDATA and fetches
 * only when a connection is reported, otherwise revealing the no-internet text. The reply, a JSON
 * array, is parsed into Recent_News_Data rows that replace NEWSDATA, and setListToAdapter attaches
 * a new AllissuesAdapter over them. One RequestQueue, made on the first fetch, carries every
 * request and is stopped in onDestroy.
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
import android.util.Log;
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

public class LetterDetail extends Fragment implements  View.OnClickListener{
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
        Rootview = inflater.inflate(R.layout.letterdetail,container,false);
        item = Rootview.findViewById(R.id.item);
        suggestions = Rootview.findViewById(R.id.suggestions);
        suggestions.setOnClickListener(this);

        item.setHasFixedSize(true);
        // Replaced at once by the vertical llm attached just after.
        item.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        item.setLayoutManager(llm);
        // Its visibility is left as the letterdetail layout defines it; this method only ever
        // makes it visible, when offline.
        txt_no_internet = Rootview.findViewById(R.id.txt_no_internet);
        // The fragment can outlive its view, so rows from an earlier view are dropped before
        // refetching.
        if (NEWSDATA.size() > 0) {
            NEWSDATA.clear();
        }
        // Offline, no request is queued, so requestQueue stays null and the list stays empty.
        if (NetworkUtility.isConnected(getContext())) {
            fetchListFromServer();
        } else {
            txt_no_internet.setVisibility(View.VISIBLE);
        }
        Log.i("letterdetail","letterdetail");

        return Rootview;
    }

    @Override
    public void onClick(View v) {
        // Re-evaluates the connection on every press, before the dialog is shown.
        if (NetworkUtility.isConnected(getContext())) {
            txt_no_internet.setVisibility(View.GONE);
        } else {
            txt_no_internet.setVisibility(View.VISIBLE);
        }

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setCancelable(false);
        builder1.setTitle(getResources().getString(R.string.app_name));
        builder1.setMessage(getResources().getString(R.string.msg));
        // This later call wins over the false above, so the dialog is cancelable.
        builder1.setCancelable(true);
        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setLayoutParams(lp);
        int maxLength = 10;
        // The filter cuts input past 10 characters as it is entered.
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
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Letter_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("letter Data Response:"+response);
                        try {
                            // Parsing before the clear means a reply that is not a JSON array
                            // leaves the earlier rows shown.
                            JSONArray jsonArray = new JSONArray(response);
                            // A successful parse replaces the whole list instead of appending to
                            // it.
                            NEWSDATA.clear();
                            for(int i =0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Recent_News_Data recent_news_data = new Recent_News_Data();
                                // getString throws on a missing key, ending the loop; rows added
                                // before it stay.
                                recent_news_data.setHeading(jsonObject.getString("letter_details_heading"));
                                recent_news_data.setImagepath(jsonObject.getString("letter_details_image"));
                                recent_news_data.setMatter(jsonObject.getString("letter_details_desc"));
                                NEWSDATA.add(recent_news_data);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch, so the adapter is rebound whether or not parsing
                        // finished.
                        setListToAdapter();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returning an empty map sends the POST with no form fields.
                return new HashMap<>();
            }
        };
        // Created lazily and reused, so repeated fetches share one set of dispatcher threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
        // 20000 ms timeout and 0 retries: one attempt, after which the error listener runs; the
        // backoff multiplier only matters when retrying.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }


    private void setListToAdapter() {
        if (NEWSDATA != null) {
            // A new AllissuesAdapter wraps the same list on every reply and is attached before the
            // redraw request.
            adapter =  new AllissuesAdapter(getActivity(),NEWSDATA);
            item.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was created offline, since only a fetch makes the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
