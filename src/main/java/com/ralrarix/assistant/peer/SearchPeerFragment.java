/*
 * Finds nearby devices through a remote match service and lists them. startScan requests a
 * location; LocationCallback fills localParams and calls requestMatch, whose response listener
 * rebuilds the adapter rows and posts the next poll on handler after retryCount × 400 ms, as
 * failures do. Polling goes on until removePeer clears the handler. A ConnectionEvent from
 * EventBus ends the search: success deregisters, stores the connected device for the next visit's
 * history row and finishes the activity, while failure resets the selection.
 */
package com.ralrarix.assistant.peer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.ConnectionService;
import com.ralrarix.assistant.connection.task.SessionTask;
import com.ralrarix.assistant.event.ConnectionEvent;
import com.ralrarix.assistant.location.LocationHelper;
import com.ralrarix.assistant.model.ConnectionParams;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.utils.Prefs;
import com.ralrarix.assistant.view.RadarScanView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SearchPeerFragment
  extends Fragment
{
  private LocationHelper locationHelper;
  private RecyclerView recyclerView;
  private Button searchButton;
  private RadarScanView radarView;
  /**
   * Grows by one before each scheduled poll or retry and resets only in startScan, so delays run
   * 400, 800, 1200 ms and so on.
   */
  int retryCount;
  /**
   * Null until the first location fix; removePeer sends the remove request only when it is set.
   */
  ConnectionParams localParams;
  /**
   * Last connected device, read from preferences in onCreateView, or null when none is stored; it
   * adds the history rows and is skipped among matches.
   */
  ConnectionParams lastParams;
  /**
   * Created in startScan; every poll and retry is posted here, and removePeer clears them all at
   * once.
   */
  Handler handler;
  /**
   * Sent with the analytics event; when non-empty, a successful connection also runs a
   * SessionTask.
   */
  String source;
  PeerAdapter adapter;
  /**
   * Written to preferences as the last device when a connection succeeds.
   */
  ConnectionParams connectingParams;

  /**
   * SINGLE marks label rows, DEVICE a match from the service, HISTORY the stored last device.
   */
  enum Type
  {
    SINGLE, DEVICE, HISTORY
  }

  // Builds the header rows: the last connected device (if any) and a status line.
  static List buildItems(SearchPeerFragment fragment, boolean searching)
  {
    // Without lastParams the list holds one row; with it, three: history label, history device,
    // then status.
    List items = new ArrayList();
    if (fragment.lastParams != null)
    {
      PeerItem historyLabel = new PeerItem();
      historyLabel.label = fragment.getString(R.string.peer_history);
      historyLabel.type = Type.SINGLE;
      items.add(historyLabel);
      PeerItem historyItem = new PeerItem();
      historyItem.params = fragment.lastParams;
      historyItem.type = Type.HISTORY;
      items.add(historyItem);
    }
    PeerItem statusItem = new PeerItem();
    statusItem.type = Type.SINGLE;
    // True shows the searching text, false the hint title; NearbyResponseListener passes true when
    // no device is left after filtering.
    if (searching)
      statusItem.label = fragment.getString(R.string.searching);
    else
      statusItem.label = fragment.getString(R.string.peer_hint_title);
    items.add(statusItem);
    return items;
  }

  // Registers this device with the match service; on failure retries with a growing delay.
  static void requestMatch(SearchPeerFragment fragment, ConnectionParams params)
  {
    try
    {
      // Every value is sent as a string: numbers are joined to an empty string, and filePort is
      // the fixed 10000, not params.filePort.
      HashMap form = new HashMap();
      form.put("ipAddress", params.ip);
      form.put("port", "" + params.port);
      form.put("ssid", params.ssid);
      form.put("filePort", "10000");
      form.put("deviceName", params.deviceName);
      form.put("latitude", "" + params.latitude);
      form.put("longitude", "" + params.longitude);
      form.put("bssid", params.bssid);
      form.put("version", params.version);
      form.put("versionCode", params.versionCode);
      // On success NearbyResponseListener updates the rows and posts the next call, so this method
      // is re-entered until removePeer clears the handler.
      new NearbySearchRequest(fragment, "https://api.service.example/rest/n/livesupport/match", form, new NearbyResponseListener(fragment, params), new Response.ErrorListener()
      {
        @Override
        public void onErrorResponse(VolleyError error)
        {
          // A failed poll is tried again with the same backoff while the screen is shown.
          if (fragment.isAdded())
          {
            fragment.retryCount = (1 + fragment.retryCount);
            fragment.handler.postDelayed(new RetrySearchRunnable(fragment, params), fragment.retryCount * 400);
          }
        }
      }).submit();
    }
    catch (Exception e)
    {
      // An exception while building or submitting also schedules a retry, here without checking
      // isAdded.
      Log.d("testtttt", e.getMessage());
      fragment.retryCount = (1 + fragment.retryCount);
      fragment.handler.postDelayed(new RetrySearchRunnable(fragment, params), fragment.retryCount * 400);
    }
  }

  /**
   * Shows a dialog that back press and outside taps cannot close; its ok button only dismisses it.
   */
  static void showPeerUpdateDialog(SearchPeerFragment fragment)
  {
    AlertDialog dialog = DisplayUtils.createDialogBuilder(R.layout.peer_need_update, fragment.getActivity()).setCancelable(false).create();
    dialog.show();
    // Dims the screen behind the dialog with black at alpha 0xC0, about three quarters opaque.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
    View okView = dialog.findViewById(R.id.ok);
    if (okView != null)
      okView.setOnClickListener(new DismissClickListener(fragment, dialog));
  }

  /**
   * Shows the same kind of dialog asking to update this app: ok opens the store page, cancel only
   * dismisses.
   */
  static void showSelfUpdateDialog(SearchPeerFragment fragment)
  {
    AlertDialog dialog = DisplayUtils.createDialogBuilder(R.layout.self_need_update, fragment.getActivity()).setCancelable(false).create();
    dialog.show();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
    View okView = dialog.findViewById(R.id.ok);
    if (okView != null)
      okView.setOnClickListener(new MarketClickListener(fragment, dialog));
    View cancelView = dialog.findViewById(R.id.cancel_button);
    if (cancelView != null)
      cancelView.setOnClickListener(new CancelDialogListener(fragment, dialog));
  }

  /**
   * Handles each ConnectionEvent on the main thread while registered; only SUCCEED and FAILED act.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(ConnectionEvent event)
  {
    HashMap properties = new HashMap();
    switch (event.state)
    {
      case SUCCEED:
        // Stops polling and deregisters first, so no poll is posted after the connection is made.
        removePeer();
        if (isAdded())
        {
          getActivity().setResult(Activity.RESULT_OK);
          getActivity().finish();
        }
        properties.put("result", "success");
        properties.put("source", source);
        MobclickAgent.onEvent(getActivity(), "peer", properties);
        // Saved as JSON under lastConnectDevice. The next onCreateView reads it back into
        // lastParams for the history row.
        Prefs.getPreferences().edit().putString("lastConnectDevice", Prefs.gson.toJson(connectingParams)).apply();
        // A session task runs only when source is neither null nor empty.
        if (!TextUtils.isEmpty(source))
          new SessionTask(ConnectionManager.getInstance().session).run();
        break;

      case FAILED:
        properties.put("result", "failed");
        properties.put("source", source);
        MobclickAgent.onEvent(getActivity(), "peer", properties);
        Toast.makeText(getActivity(), R.string.connect_failure, Toast.LENGTH_SHORT).show();
        // Puts the adapter's selection back to -1 and redraws every row.
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        break;

      default:
        break;
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.search_peer, container, false);
    // Paired with the call in onDestroyView(). onEvent only arrives between the two.
    EventBus.getDefault().register(this);
    recyclerView = ((RecyclerView)view.findViewById(R.id.recycler_view));
    searchButton = ((Button)view.findViewById(R.id.search));
    radarView = ((RadarScanView)view.findViewById(R.id.radar));
    adapter = new PeerAdapter(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    // The hint dialog appears only while hasShownPeer is false, and scanning waits for its start
    // button; otherwise scanning begins at once.
    if (!Prefs.hasShownPeer())
    {
      AlertDialog dialog = DisplayUtils.createDialogBuilder(R.layout.peer_hint_dialog, getActivity()).setCancelable(false).create();
      dialog.show();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
      View startView = dialog.findViewById(R.id.start);
      if (startView != null)
        startView.setOnClickListener(new StartScanClickListener(this, dialog));
    }
    else
    {
      startScan();
    }
    Prefs.getPreferences().edit().putBoolean("showPeer", true).apply();
    App.getPlayer().onPeerShown();
    String lastDevice = Prefs.getPreferences().getString("lastConnectDevice", "");
    // An empty stored value becomes null, so no history rows are built.
    lastParams = !TextUtils.isEmpty(lastDevice) ? Prefs.gson.fromJson(lastDevice, ConnectionParams.class) : null;
    Intent serviceIntent = new Intent(getActivity(), ConnectionService.class);
    serviceIntent.setAction(ConnectionService.peerAction);
    getActivity().startService(serviceIntent);
    return view;
  }

  final void startScan()
  {
    radarView.start();
    // A fresh Handler for each scan; startScan runs from onCreateView or a click, so it posts to
    // the main thread.
    handler = new Handler();
    // A helper left from an earlier scan is stopped first, so only one location client stays
    // active.
    if (locationHelper != null)
      locationHelper.stop();
    locationHelper = new LocationHelper();
    LocationClientOption option = new LocationClientOption();
    option.setIsNeedAddress(true);
    option.setProdName("小助手");
    locationHelper.client = new LocationClient(App.getContext());
    locationHelper.client.setLocOption(option);
    locationHelper.client.registerLocationListener(new LocationHelper.ClientListener(locationHelper));
    if (locationHelper.client != null)
    {
      locationHelper.client.start();
      locationHelper.client.requestLocation();
    }
    // Routes the fix to LocationCallback, which sends the first match request.
    locationHelper.listener = new LocationCallback(this);
    searchButton.setOnClickListener(new FinishClickListener(this));
    // Restarting the scan restarts the backoff at 400 ms.
    retryCount = 0;
    ConnectionManager.getInstance().disconnect();
  }

  /**
   * Stops location and detaches LocationCallback; the field is then cleared, so a repeat call does
   * nothing.
   */
  final void stopLocation()
  {
    if (locationHelper != null)
    {
      locationHelper.stop();
      locationHelper.listener = null;
      locationHelper = null;
    }
  }

  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // Undoes the registration from onCreateView and deregisters from the match service when the
    // view goes away.
    EventBus.getDefault().unregister(this);
    removePeer();
  }

  /**
   * Called from onEvent, onDestroyView and NearbyResponseListener to end the search.
   */
  final void removePeer()
  {
    // A null token removes every pending callback and message, so no poll runs after this.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
    if (localParams != null)
    {
      HashMap form = new HashMap();
      form.put("ipAddress", localParams.ip);
      form.put("ssid", localParams.ssid);
      form.put("bssid", localParams.bssid);
      form.put("port", "" + localParams.port);
      form.put("deviceName", localParams.deviceName);
      form.put("latitude", "" + localParams.latitude);
      form.put("longitude", "" + localParams.longitude);
      form.put("filePort", "10000");
      form.put("version", localParams.version);
      form.put("versionCode", localParams.versionCode);
      // Both listeners only log the outcome; nothing waits for it.
      new RemoveNearbyRequest(this, "https://api.service.example/rest/n/livesupport/remove", form, new LogoutSuccessListener(this), new LogoutErrorListener(this)).submit();
    }
    stopLocation();
  }
}
