/*
 * Fills a detail screen from four string extras. Heading, description and file address go straight
 * into text views. The image address is handed to Picasso, which loads it in the background and
 * sets the ImageView once the load finishes.
 */
package com.zenvatra.a.nestedtab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows one entry from the news_* extras that a row tap passes: heading, description, image and
 * the file's address as a link. The list activity was finished, so Back starts it again.
 */
public class News_Detail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.Heading)).setText(intent.getStringExtra("news_heading"));
        ((TextView) findViewById(R.id.Details)).setText(intent.getStringExtra("news_desc"));
        // The layout links the address; without a news_file extra nothing shows.
        ((TextView) findViewById(R.id.file)).setText(intent.getStringExtra("news_file"));
        // The load is asynchronous, so the ImageView has no drawable until a later pass of the
        // main looper.
        Picasso.with(this)
                .load(intent.getStringExtra("news_image"))
                .into((ImageView) findViewById(R.id.image));
    }

    @Override
    public void onBackPressed() {
        // finish() removes this activity from the stack, so Back from the new MainActivity leaves
        // the app instead of returning here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
