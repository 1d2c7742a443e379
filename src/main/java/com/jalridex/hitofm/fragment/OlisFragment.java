package com.jalridex.hitofm.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments kept on MainActivity's page stacks. Each one sets up the shared top bar
 * when it comes to the front and handles the back button itself.
 */
public abstract class OlisFragment extends Fragment {

    public abstract void setTopBar();

    public abstract void onBack();
}
