/*
 * Binds one vote row inflated from radio_vote_item: a RelativeLayout root with title, top_title
 * and top_content text views and a vote button. inflate creates the row and passes it to bind.
 * bind looks up the four children by id in order and either constructs the binding or throws,
 * naming the first child it could not find. All references are final, so one binding always points
 * at the same row views.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class RadioVoteItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView topContent;

  @NonNull
  public final TextView topTitle;

  @NonNull
  public final Button vote;

  private RadioVoteItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull TextView topContent, @NonNull TextView topTitle, @NonNull Button vote) {
    this.rootView = rootView;
    this.title = title;
    this.topContent = topContent;
    this.topTitle = topTitle;
    this.vote = vote;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioVoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioVoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the row is attached with
    // addView after inflation.
    View root = inflater.inflate(R.layout.radio_vote_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioVoteItemBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // Lookups go title, top_content, top_title, vote. If both top_title and vote are missing,
      // the error names top_title only.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_content;
      TextView topContent = ViewBindings.findChildViewById(rootView, id);
      if (topContent == null) {
        break missingId;
      }

      id = R.id.top_title;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.vote;
      // Assigned to Button, so a vote view of another class throws ClassCastException at this
      // assignment rather than reaching the null check.
      Button vote = ViewBindings.findChildViewById(rootView, id);
      if (vote == null) {
        break missingId;
      }

      // The row's root must be a RelativeLayout for this cast to succeed.
      return new RadioVoteItemBinding((RelativeLayout) rootView, title, topContent, topTitle, vote);
    }
    // Converts the id saved before the break into its full resource name, in the form
    // package:id/vote, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
