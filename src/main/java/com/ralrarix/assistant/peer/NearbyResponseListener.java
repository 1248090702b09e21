package com.ralrarix.assistant.peer;

import com.android.volley.Response;
import com.ralrarix.assistant.model.ConnectionParams;
import com.ralrarix.assistant.model.NearbyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles each match poll: it rebuilds the device list and schedules the next poll with a growing
 * delay.
 */
final class NearbyResponseListener
  implements Response.Listener<NearbyResponse>
{
  final SearchPeerFragment fragment;
  final ConnectionParams params;

  NearbyResponseListener(SearchPeerFragment fragment, ConnectionParams params)
  {
    this.fragment = fragment;
    this.params = params;
  }

  @Override
  public final void onResponse(NearbyResponse response)
  {
    if (!fragment.isAdded())
    {
      // When isAdded() is false, the response is dropped, the device deregistered and no further
      // poll scheduled.
      fragment.removePeer();
    }
    else
    {
      // With a history row (3 header rows) and 2 matches, 5 shown items counts as unchanged.
      // The list then stays as it is, and the next poll is scheduled all the same.
      if ((response != null) && (response.matches != null) && (!response.matches.isEmpty()))
      {
        // Nothing new to show
        if (fragment.adapter.getItemCount() != 0
            && response.matches.size() + SearchPeerFragment.buildItems(fragment, false).size() == fragment.adapter.getItems().size())
        {
          fragment.retryCount = (1 + fragment.retryCount);
          fragment.handler.postDelayed(new RetryNearbySearchRunnable(this), fragment.retryCount * 400);
          return;
        }
        List devices = new ArrayList();
        for (ConnectionParams match : response.matches)
        {
          // Skip this device itself and the device already shown as history
          if (params.deviceName.equals(match.deviceName) && params.bssid.equals(match.bssid)
              && params.version.equals(match.version) && params.versionCode.equals(match.versionCode)
              && params.ip.equals(match.ip) || fragment.lastParams != null && fragment.lastParams.version != null
              && fragment.lastParams.versionCode != null && fragment.lastParams.versionCode.equals(match.versionCode)
              && fragment.lastParams.version.equals(match.version) && fragment.lastParams.deviceName.equals(match.deviceName)
              && fragment.lastParams.ip.equals(match.ip) && fragment.lastParams.bssid.equals(match.bssid))
            continue;
          // Only the remaining matches become DEVICE rows, placed after the header.
          PeerItem item = new PeerItem();
          item.params = match;
          item.type = SearchPeerFragment.Type.DEVICE;
          devices.add(item);
        }
        // If every match was filtered out, the status row still says searching.
        List items = SearchPeerFragment.buildItems(fragment, devices.isEmpty());
        items.addAll(devices);
        fragment.adapter.setItems(items);
        fragment.adapter.notifyDataSetChanged();
      }
      else
      {
        // Null or empty matches keep the searching status.
        fragment.adapter.setItems(SearchPeerFragment.buildItems(fragment, true));
        fragment.adapter.notifyDataSetChanged();
      }
      // Each poll waits one step longer than the last, so the fifth waits 2000 ms.
      fragment.retryCount = (1 + fragment.retryCount);
      fragment.handler.postDelayed(new RetryNearbySearchRunnable(this), fragment.retryCount * 400);
    }
  }
}
