package com.ralrarix.assistant.peer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.ralrarix.assistant.R;

final class MarketClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;
  final AlertDialog dialog;

  MarketClickListener(SearchPeerFragment paramSearchPeerFragment, AlertDialog paramh)
  {
    fragment = paramSearchPeerFragment;
    dialog = paramh;
  }

  @Override
  public final void onClick(View paramView)
  {
    try
    {
      SearchPeerFragment localSearchPeerFragment = fragment;
      // Opens this app's store page. With no store app installed, the VIEW intent throws
      // ActivityNotFoundException and a toast asks for an upgrade.
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
      localSearchPeerFragment.startActivity(localIntent);
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Toast.makeText(fragment.getActivity(), R.string.please_upgrade_app, 0).show();
    }
    // Dismissed on both paths.
    dialog.dismiss();
  }
}
