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

  MarketClickListener(SearchPeerFragment fragment, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
    }
    catch (ActivityNotFoundException e)
    {
      Toast.makeText(fragment.getActivity(), R.string.please_upgrade_app, Toast.LENGTH_SHORT).show();
    }
    // Runs in both cases, so the dialog closes whether or not the store opened.
    dialog.dismiss();
  }
}
