/*
 * Shows a vertical list of exam entries pulled from the server, plus a button that opens an input
 * dialog. onCreateView wires the views, empties NEWSDATA and, when a connection is reported, calls
 * fetchListFromServer; otherwise it reveals the no-internet text. The fetch posts to the exam
 * endpoint through the fragment's RequestQueue and turns each object of the JSON array reply into
 * an Exam_Details_Pojo appended to NEWSDATA. setListToAdapter then binds a fresh CommonAdapter
 * over that list, and onDestroy stops the queue the first fetch created.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatra.a.nestedtab.Adapter.CommonAdapter;
import com.zenvatra.a.nestedtab.Data.Exam_Details_Pojo;
import com.zenvatra.a.nestedtab.Data.NetworkUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamDetails extends Fragment implements  View.OnClickListener{
    View Rootview;
    CommonAdapter adapter;
    RecyclerView item;
    Button suggestions;
    TextView txt_no_internet;
    /**
     * Backing list handed to every CommonAdapter this fragment builds; onCreateView empties it,
     * and the response handler only appends to it.
     */
    ArrayList<Exam_Details_Pojo> NEWSDATA =  new ArrayList<Exam_Details_Pojo>();
    /**
     * Made on the first fetch and shared by every later one; onDestroy stops its threads.
     */
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Rootview = inflater.inflate(R.layout.exam_details,container,false);
        item = Rootview.findViewById(R.id.item);
        suggestions = Rootview.findViewById(R.id.suggestions);
        suggestions.setOnClickListener(this);

        item.setHasFixedSize(true);
        // Replaced straight away by the vertical manager below, which is the one left attached.
        item.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        item.setLayoutManager(llm);
        txt_no_internet = Rootview.findViewById(R.id.txt_no_internet);
        txt_no_internet.setVisibility(View.GONE);
        // The fragment object, and so this list, can outlive its view; emptying it here keeps a
        // recreated view from showing earlier rows twice.
        if (NEWSDATA.size() > 0) {
            NEWSDATA.clear();
        }
        // Offline, no request is queued, so requestQueue stays null and the list stays empty under
        // the visible notice.
        if (NetworkUtility.isConnected(getContext())) {
            fetchListFromServer();
        } else {
            txt_no_internet.setVisibility(View.VISIBLE);
        }
        Log.i("examdetais","examdetais");

        return Rootview;
    }

    @Override
    public void onClick(View v) {
        // Updates the notice from the current connection state before opening the dialog, whatever
        // that state is.
        if (NetworkUtility.isConnected(getContext())) {
            txt_no_internet.setVisibility(View.GONE);
        } else {
            txt_no_internet.setVisibility(View.VISIBLE);
        }

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setCancelable(false);
        builder1.setTitle(getResources().getString(R.string.app_name));
        builder1.setMessage(getResources().getString(R.string.msg));
        // This later call overrides the false set above, so back or an outside tap can close the
        // dialog.
        builder1.setCancelable(true);
        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setLayoutParams(lp);
        int maxLength = 10;
        // LengthFilter drops typed or pasted characters past the tenth, so the box holds at most
        // 10.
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
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Exam_Details_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("data" ,"" +response);
                            // Throws JSONException if the reply is not a JSON array, and getString
                            // throws when a key is missing, so rows parsed before the failing one
                            // stay in NEWSDATA.
                            JSONArray jsonArray = new JSONArray(response);
                            for(int i =0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Exam_Details_Pojo exam_details_pojo = new Exam_Details_Pojo();
                                exam_details_pojo.setHeading(jsonObject.getString("exam_heading"));
                                exam_details_pojo.setMatter(jsonObject.getString("exam_desc"));
                                NEWSDATA.add(exam_details_pojo);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the catch, so the adapter is bound even when parsing
                        // stopped early, showing whatever rows were added, possibly none.
                        setListToAdapter();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map means the POST body carries no form fields.
                return new HashMap<>();
            }
        };
        // Built lazily on the first fetch; later fetches reuse it rather than starting another set
        // of dispatcher threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }


    private void setListToAdapter() {
        // Each call makes a new CommonAdapter over the same list and swaps it in; the notify that
        // follows asks the view to redraw from it.
        if (NEWSDATA != null) {
            adapter =  new CommonAdapter(getActivity(),NEWSDATA);
            item.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was created offline, since only a fetch creates the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
