/*
 * Shows the channels of one group, picked by the Config.CHANNELNO extra from the static
 * PakEntertainment.m_TVGroups, in a grid with banner and interstitial ads. A tap stores the
 * position in mPlayItemIdx and opens ShowVideo with that channel's stream url. m_channels and
 * mPlayItemIdx are static, so every instance shares them.
 */
package com.calritro.pakentvhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SubChannelList extends Activity {
  public static ArrayList<Channel> m_channels;
  public static int mPlayItemIdx;
  private boolean isFullscreenMode = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.showInterestialAd(this);
    setContentView(R.layout.channel_grid);
    final AdView mAdView = (AdView) findViewById(R.id.adView);
  	AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
  	mAdView.loadAd(adRequest);
    // -1 means no channel has been tapped since this screen opened.
    mPlayItemIdx = -1;
    // Defaults to group 0; m_TVGroups must already be filled, and an index outside its range
    // throws.
    int chNo = getIntent().getIntExtra(Config.CHANNELNO, 0);
    // Points to the group's own list object, which replaces the shared static list.
    m_channels = PakEntertainment.m_TVGroups.get(chNo).m_channels;
    // 0 is passed as group_id no matter which group was picked.
    SubChannelAdapter adapter = new SubChannelAdapter(this, m_channels, 0);
    GridView grid = (GridView) findViewById(R.id.gridchannel);
    grid.setAdapter(adapter);
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        mPlayItemIdx = position;
        final String url = SubChannelList.m_channels.get(position).m_stream;
        Intent intent = new Intent(SubChannelList.this, ShowVideo.class);
		    // The key "url" is the one ShowVideo reads with getStringExtra.
		    intent.putExtra("url", url);
        startActivity(intent);
      }
    });
  }

}
