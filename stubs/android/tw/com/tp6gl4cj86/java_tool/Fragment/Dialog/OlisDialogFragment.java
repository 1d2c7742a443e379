// Stand-in for the maker's java_tool helper library: a DialogFragment whose appearance is driven
// by a rebound spring. The spring runs from 0 to 1 once the view is created; the subclass moves
// its views in onSpringUpdate and decides itself when to dismiss. The back key goes to onKeyBack.
package tw.com.tp6gl4cj86.java_tool.Fragment.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class OlisDialogFragment extends DialogFragment {

    /** Callbacks of the dialog's spring and back key. */
    public interface DialogListener {
        /** The spring has been created (value 0); fill the views here. */
        void initSpring();

        void onSpringUpdate(Spring spring);

        void onSpringAtRest(Spring spring);

        void onSpringEndStateChange(Spring spring);

        void onKeyBack();
    }

    private Spring mSpring;
    private DialogListener mDialogListener;
    private SpringConfig mSpringConfig = SpringConfig.defaultConfig;

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    /** Origami tension and friction of the spring, also for a spring created later. */
    public void setSpringConfig(double tension, double friction) {
        mSpringConfig = SpringConfig.fromOrigamiTensionAndFriction(tension, friction);
        if (mSpring != null) {
            mSpring.setSpringConfig(mSpringConfig);
        }
    }

    /**
     * Adds the dialog under tag. After the activity has saved its state the dialog is still
     * shown (the state loss is allowed); a finishing activity shows nothing.
     */
    public void show(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(fragmentManager, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || mDialogListener == null) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                mDialogListener.onKeyBack();
            }
            return true;
        });
        return dialog;
    }

    /** Creates the spring (at 0) and calls initSpring. Subclasses call this from onCreateView. */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        releaseSpring();
        mSpring = SpringSystem.create().createSpring();
        mSpring.setSpringConfig(mSpringConfig);
        mSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (mDialogListener != null) {
                    mDialogListener.onSpringUpdate(spring);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                if (mDialogListener != null) {
                    mDialogListener.onSpringAtRest(spring);
                }
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                if (mDialogListener != null) {
                    mDialogListener.onSpringEndStateChange(spring);
                }
            }
        });
        if (mDialogListener != null) {
            mDialogListener.initSpring();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** Places the views at spring value 0, then lets the spring run to 1. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSpring != null) {
            mSpring.setCurrentValue(0);
            mSpring.setEndValue(1);
        }
    }

    @Override
    public void onDestroyView() {
        releaseSpring();
        super.onDestroyView();
    }

    private void releaseSpring() {
        if (mSpring != null) {
            mSpring.removeAllListeners();
            mSpring.destroy();
            mSpring = null;
        }
    }
}
