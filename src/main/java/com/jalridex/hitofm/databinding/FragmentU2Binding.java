/*
 * Wraps the fragment_u2 layout, whose root is itself a YouTubePlayerView, so the private rootView
 * and the public YouTubePlayerView field hold the same object. inflate builds the tree and calls
 * bind, which rejects null and casts the root; there are no child lookups.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalridex.hitofm.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class FragmentU2Binding implements ViewBinding {
  @NonNull
  private final YouTubePlayerView rootView;

  /**
   * The field shares its name with its type, so inside this class the simple name means the field
   * wherever an expression is expected.
   */
  @NonNull
  public final YouTubePlayerView YouTubePlayerView;

  private FragmentU2Binding(@NonNull YouTubePlayerView rootView,
      @NonNull YouTubePlayerView YouTubePlayerView) {
    this.rootView = rootView;
    this.YouTubePlayerView = YouTubePlayerView;
  }

  @Override
  @NonNull
  public YouTubePlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentU2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentU2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attachment happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_u2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentU2Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other view type.
    YouTubePlayerView YouTubePlayerView = (YouTubePlayerView) rootView;

    return new FragmentU2Binding((YouTubePlayerView) rootView, YouTubePlayerView);
  }
}
