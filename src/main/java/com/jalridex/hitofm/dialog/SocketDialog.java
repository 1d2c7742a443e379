/*
 * Shows one instant-news item as a full-screen transparent dialog that slides up from the bottom
 * on a spring, with buttons that either open the item's target or close it. showInstance reuses a
 * dialog already registered under the class-name tag by replacing its contents through setData;
 * otherwise it creates a new one with the item stored in its arguments. Showing, following and
 * closing each send an analytics event that names the item and the current station.
 */
package com.jalridex.hitofm.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Model.instantNews;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.databinding.DialogSocketBinding;

import tw.com.tp6gl4cj86.java_tool.Fragment.Dialog.OlisDialogFragment;
import tw.com.tp6gl4cj86.java_tool.Tool.IntentTool;
import tw.com.tp6gl4cj86.olis_number.OlisNumber;

public class SocketDialog extends OlisDialogFragment {
    private DialogSocketBinding binding;
    private instantNews news;

    public static void showInstance(AppCompatActivity context, instantNews news) {
        Fragment preDialog = context.getSupportFragmentManager().findFragmentByTag(SocketDialog.class.getName());
        // Assumes only SocketDialog instances use this tag, since the fragment is cast without a
        // check.
        if (preDialog != null) {
            ((SocketDialog) preDialog).setData(news);
        } else {
            //show new dialog
            Bundle bundle = new Bundle();
            // Keeping the item in the arguments lets onCreate read it back when the fragment is
            // recreated.
            bundle.putParcelable("news", news);
            SocketDialog dialogFragment = new SocketDialog();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(context, SocketDialog.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenTransparentDialog);

        if (getArguments() != null) {
            news = getArguments().getParcelable("news");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogSocketBinding.inflate(inflater, container, false);
        OlisNumber.initViewGroupFromXML(binding.getRoot());

        setDialogListener();
        super.onCreateView(inflater, container, savedInstanceState);
        setSpringConfig(40, 8);

        MainActivity.getGATools().sendEvent("InstantNews_show", news.idx + ", " + news.title, "station : " + getChannel());
        // Items of type "notify" hide the Go button, so from the UI they can only be closed.
        if("notify".equals(news.type)){
            binding.Go.setVisibility(View.GONE);
        }
        initClick();
        return binding.getRoot();
    }

    /**
     * Prefers the live radio service's channel and falls back to the saved "channel" preference,
     * which defaults to 0. The result is one-based: channel 0 is reported as "station : 1".
     */
    private int getChannel(){
        int station;
        if (MainActivity.mRadioService != null) {
            station = MainActivity.mRadioService.getChannel();
        } else {
            SharedPreferences record = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);
            station = record.getInt("channel", 0);
        }
        return station+1;
    }

    @Override
    public void onDestroyView() {
        // The binding is cleared together with the view, so every binding use must happen while
        // the view exists.
        binding = null;
        super.onDestroyView();
    }

    private void setDialogListener() {
        setDialogListener(new DialogListener() {
            @Override
            public void initSpring() {
                // The views are filled when the spring is initialised; this needs the binding that
                // onCreateView has already inflated.
                setData(news);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                double Y = spring.getCurrentValue();
                // Maps spring progress 0..1 to a translation from screen height down to 0: at 0
                // the dialog is a full screen below, and at 0.5 on a 1920-pixel screen it is 960
                // pixels down.
                Y = SpringUtil.mapValueFromRangeToRange(Y, 0, 1, OlisNumber.getScreenHeight(), 0);
                binding.Dialog.setTranslationY((float) Y);
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }

            @Override
            public void onKeyBack() {
                Close();
            }
        });
    }

    public void setData(instantNews news) {
        this.news = news;
        Glide.with(getActivity()).load(news.getImage_url()).into(binding.Image);
        binding.Title.setText(news.title);
        binding.Content.setText(news.content);
    }

    private void initClick() {
        binding.Go.setOnClickListener(view -> Go());
        binding.Close.setOnClickListener(view -> Close());
        // A tap on the root area outside the content also closes the dialog.
        binding.Root.setOnClickListener(view -> Close());
    }

    private void Go() {
        MainActivity.getGATools().sendEvent("InstantNews_click", news.idx + ", " + news.title, "station : " + getChannel());
        FragmentManager fragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();
        // Dismisses an OlisDialog registered under id 0, if there is one, before navigating.
        Fragment fragment = fragmentManager.findFragmentById(0);
        if (fragment != null && fragment instanceof OlisDialog) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismissAllowingStateLoss();
        }
        // Types not listed here do no navigation and only close the dialog.
        switch (news.type) {
            case "news":
                ((MainActivity) getActivity()).goToNews(news.target_idx);
                break;
            case "url":
                IntentTool.intentToWeb(getActivity(), news.target_url);
                break;
            case "radio":
                ((MainActivity) getActivity()).backToHome();
                break;
            case "video":
                ((MainActivity) getActivity()).goToVideo(news.target_idx);
                break;
            case "coupon":
                ((MainActivity) getActivity()).goToCoupon(news.target_idx);
                break;
        }
        Close();
    }

    private void Close() {
        MainActivity.getGATools().sendEvent("InstantNews_close", news.idx + ", " + news.title, "station : " + getChannel());
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
