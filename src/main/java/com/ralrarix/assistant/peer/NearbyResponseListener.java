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
  implements Response.Listener
{
  final SearchPeerFragment fragment;
  final ConnectionParams params;

  NearbyResponseListener(SearchPeerFragment paramSearchPeerFragment, ConnectionParams paramConnectionParams)
  {
    fragment = paramSearchPeerFragment;
    params = paramConnectionParams;
  }

  @Override
  public final void onResponse(Object paramObject)
  {
    NearbyResponse localNearbyResponse = (NearbyResponse)paramObject;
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
      if ((localNearbyResponse != null) && (localNearbyResponse.matches != null) && (!localNearbyResponse.matches.isEmpty()))
      {
        // Nothing new to show
        if (fragment.adapter.getItemCount() != 0
            && localNearbyResponse.matches.size() + SearchPeerFragment.buildItems(fragment, false).size() == fragment.adapter.getItems().size())
        {
          fragment.retryCount = (1 + fragment.retryCount);
          fragment.handler.postDelayed(new RetryNearbySearchRunnable(this), fragment.retryCount * 400);
          return;
        }
        List localArrayList1 = new ArrayList();
        for (ConnectionParams localConnectionParams : localNearbyResponse.matches)
        {
          // Skip this device itself and the device already shown as history
          if (params.deviceName.equals(localConnectionParams.deviceName) && params.bssid.equals(localConnectionParams.bssid)
              && params.version.equals(localConnectionParams.version) && params.versionCode.equals(localConnectionParams.versionCode)
              && params.ip.equals(localConnectionParams.ip) || fragment.lastParams != null && fragment.lastParams.version != null
              && fragment.lastParams.versionCode != null && fragment.lastParams.versionCode.equals(localConnectionParams.versionCode)
              && fragment.lastParams.version.equals(localConnectionParams.version) && fragment.lastParams.deviceName.equals(localConnectionParams.deviceName)
              && fragment.lastParams.ip.equals(localConnectionParams.ip) && fragment.lastParams.bssid.equals(localConnectionParams.bssid))
            continue;
          // Only the remaining matches become DEVICE rows, placed after the header.
          PeerItem localPeerItem = new PeerItem();
          localPeerItem.params = localConnectionParams;
          localPeerItem.type = SearchPeerFragment.Type.DEVICE;
          localArrayList1.add(localPeerItem);
        }
        // If every match was filtered out, the status row still says searching.
        List localArrayList3 = SearchPeerFragment.buildItems(fragment, localArrayList1.isEmpty());
        localArrayList3.addAll(localArrayList1);
        fragment.adapter.setItems(localArrayList3);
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
