/*
 * Shows a full-screen dialog where the user edits their profile: photo, name, sex, birthday, city
 * and job. onCreateView inflates and rescales the layout, wires the click handlers, plays the open
 * animation and posts a GetInfo request. That request fills profile, careerList, cityList and
 * privacy_url, which initData and the pickers then read. Send validates the form, maps the chosen
 * labels back to server keys and posts an UpdateUser request. dismiss plays a closing animation
 * once and only then removes the fragment.
 */
package com.jalridex.hitofm.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.ImageService.ImageService;
import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.DatePickerFragment;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Model.Career;
import com.jalridex.hitofm.Model.City;
import com.jalridex.hitofm.Model.Profile;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.databinding.EditUserInfoDialogBinding;
import com.jalridex.hitofm.fragment.SettingFragment;
import com.jalridex.sdk.Http.HttpTool;
import com.jalridex.sdk.OlisMediaAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The profile fields are null until the GetInfo callback succeeds, so the pickers and Send must
 * cope with them being unset.
 */
public class EditUserInfoDialog extends OlisDialog {
    /**
     * Set in onCreateView and cleared in onDestroyView, so code that runs after the view is
     * destroyed must not touch it.
     */
    private EditUserInfoDialogBinding binding;
    private Profile profile;
    /**
     * Filled from the GetInfo response in server order; the job picker relies on that order to map
     * a tapped index back to an entry.
     */
    private ArrayList<Career> careerList;
    /**
     * Filled from the GetInfo response in server order; the city picker relies on that order to
     * map a tapped index back to an entry.
     */
    private ArrayList<City> cityList;
    private String privacy_url;
    /**
     * Set only when a crop finishes with RESULT_OK; Send uploads it only when it is non-null.
     */
    private File imageFile;
    /**
     * Set by the first dismiss call, so the closing animation and the fragment removal run at most
     * once.
     */
    private AtomicBoolean isDismiss = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL keeps the dialog's title area; the FullScreenDialog style sets how the
        // window looks.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        binding = EditUserInfoDialogBinding.inflate(inflater, container, false);
        // Runs before the view is first laid out, so each view's sizes, margins, paddings and text
        // sizes are rescaled once, ahead of any drawing.
        EggPageDialog.initViewGroupFromXML(binding.getRoot());


        // All three calls below use binding, so they must come after the inflate above.
        init();
        initClick();
        setAnimation();

        // One-element holders, because the posted Runnable and the HTTP callbacks must share
        // variables that they can assign.
        final ProgressDialog[] progressDialog = new ProgressDialog[1];
        // Set by either HTTP callback; the posted Runnable reads it to skip showing the spinner
        // once the response is already in.
        final boolean[] answered = new boolean[1];

        // Shown via post, so it may not exist yet when a callback fires; both callbacks therefore
        // check for null, and once one has run the spinner is not shown at all.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                if (!answered[0])
                    progressDialog[0] = ProgressDialog.show(getActivity(), "", "載入中...", true, false);
            }
        });

        // The "record" preferences supply the account ids: "fbidx" is sent here, and Send also
        // sends "uidx".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);

        RequestParams params = new RequestParams();
        params.put("fb_id", sharedPreferences.getString("fbidx", "-1"));
        // Sets a 10-second timeout before the post below.
        HttpTool.getClient().setTimeout(10000);
        HttpTool.getClient().post(HitFMAPI.GetInfo, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                answered[0] = true;
                if (!isAdded()) {
                    return;
                }
                // Only a "code" of 500 counts as a good load here; the body must then hold a
                // "data" object with "profile", "career" and "city".
                if (response.optInt("code") == 500) {
                    JSONObject data = response.optJSONObject("data");

                    Gson gson = new Gson();
                    // Gson maps the "profile" JSON onto Profile by field name, giving the values
                    // initData reads.
                    profile = gson.fromJson(data.optJSONObject("profile").toString(), Profile.class);

                    careerList = new ArrayList<>();
                    JSONArray careerJSONArray = data.optJSONArray("career");
                    for (int i = 0; i < careerJSONArray.length(); i++) {
                        careerList.add(gson.fromJson(careerJSONArray.optJSONObject(i).toString(), Career.class));
                    }

                    cityList = new ArrayList<>();
                    JSONArray cityJSONArray = data.optJSONArray("city");
                    for (int i = 0; i < cityJSONArray.length(); i++) {
                        cityList.add(gson.fromJson(cityJSONArray.optJSONObject(i).toString(), City.class));
                    }

                    // Read later by the privacy link's click handler; until this runs the link has
                    // only the initial null to open.
                    privacy_url = data.optString("privacy_url");

                    // Called after both lists are filled, because it looks up the profile's city
                    // and career keys in them.
                    initData();

                    if (progressDialog[0] != null) {
                        progressDialog[0].dismiss();
                    }
                } else {
                    // Any other code is a failed load, handled as onFailure handles it.
                    onFailure(statusCode, headers, null, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The spinner is closed before the isAdded check, so it does not stay on screen
                // after the dialog is gone.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                answered[0] = true;
                if (progressDialog[0] != null) {
                    progressDialog[0].dismiss();
                }
                // As in onSuccess, a dialog already removed has nothing left to close.
                if (!isAdded()) {
                    return;
                }
                // The failure hint is shown first, then this dialog closes, because the form
                // cannot be used without the loaded lists.
                new HintDialog("資料載入失敗！", "").show(getActivity().getSupportFragmentManager().beginTransaction(), "HintDialog");
                dismiss();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding lets the views be freed; later callbacks reach them only after an
        // isAdded check.
        binding = null;
        super.onDestroyView();
    }

    private void init() {
        // Only the last five characters become the link: the text is 15 characters long, so the
        // span runs from 15 - 5 = 10 to 15.
        SpannableString spannableString = new SpannableString("送出即代表同意我們的隱私權條款");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours only the linked part red; the rest keeps the TextView's own style.
                ds.setColor(Color.parseColor("#f11919"));

            }

            @Override
            public void onClick(View view) {
                // Opens privacy_url from the GetInfo response in a WebView_Dialog with a white
                // background.
                WebView_Dialog dialog = WebView_Dialog.newInfo(privacy_url);
                dialog.isWhiteBack = true;
                dialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), WebView_Dialog.class.getName());
            }
        }, spannableString.length() - 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the ClickableSpan to get touch events; without it the
        // link does not react.
        binding.Privacy.setMovementMethod(LinkMovementMethod.getInstance());
        binding.Privacy.setText(spannableString);

        // Consumes every Back key event, so Back does not close this dialog; it closes only
        // through dismiss.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

    }

    private void initClick() {
        binding.ChooseImage.setOnClickListener(view -> ChooseImage());
        binding.SexLayout.setOnClickListener(view -> SexLayout());
        binding.BDLayout.setOnClickListener(view -> BDLayout());
        binding.LocLayout.setOnClickListener(view -> LocLayout());
        binding.JobLayout.setOnClickListener(view -> JobLayout());
        binding.Send.setOnClickListener(view -> Send());
    }

    /**
     * Copies the loaded profile into the form and leaves fields empty when the server sent null.
     * City and career are stored as keys, so each is turned into its label by finding the first
     * list entry with that key; if no key matches, the field stays empty.
     */
    private void initData() {
        if (profile != null) {
            if (profile.image_url != null) {
                ImageTools.LoadCircleImage(binding.HeadIcon, profile.image_url, OlisNumber.getScreenHeight(), true);
            }
            if (profile.name != null) {
                binding.NameContent.setText(profile.name);
            }
            if (profile.sex != null) {
                // Sex "1" shows 男 and any other non-null value shows 女; Send maps 男 back to "1"
                // and anything else to "0".
                binding.SexContent.setText("1".equals(profile.sex) ? "男" : "女");
            }
            if (profile.birth != null) {
                binding.BDContent.setText(profile.birth);
            }
            if (profile.city != null) {
                for (City city : cityList) {
                    if (city.key.equals(profile.city)) {
                        binding.LocContent.setText(city.value);
                        break;
                    }
                }
            }
            if (profile.career != null) {
                for (Career career : careerList) {
                    if (career.key.equals(profile.career)) {
                        binding.JobContent.setText(career.value);
                        break;
                    }
                }
            }
        }
    }

    //上傳圖片
    private void ChooseImage() {
        // The chooser includes the gallery; its result comes back through onActivityResult below.
        EasyImage.openChooserWithGallery(EditUserInfoDialog.this, "請選擇", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                // getActivity may already be null or the state saved when the error comes back, so
                // any exception from showing the hint is printed instead of thrown.
                try {
                    new HintDialog("圖片載入失敗！", "").show(getActivity().getSupportFragmentManager().beginTransaction(), "HintDialog");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Crops to a fixed 1:1 oval, so the image that is uploaded is square and the round
                // avatar shows it without distortion.
                CropImage.activity(Uri.fromFile(imageFile))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setAspectRatio(1, 1)
                        .setFixAspectRatio(true)
                        .start(getContext(), EditUserInfoDialog.this);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // A photo taken with the camera and then cancelled is still saved as a file, so it
                // is deleted here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // The crop result's file path is kept for upload in Send; the avatar shows a
                // rounded bitmap decoded from that file.
                imageFile = new File(resultUri.getPath());
                binding.HeadIcon.setImageBitmap(ImageService.getRoundedShape(BitmapFactory.decodeFile(imageFile.getAbsolutePath()), OlisNumber.getScreenHeight()));
            }
        }
    }

    //選擇性別
    private void SexLayout() {
        new AlertDialog.Builder(requireActivity()).setTitle("請選擇：性別")
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into {"男", "女"}, so 0 shows 男 and 1 shows 女.
                        switch (which) {
                            case 0:
                                binding.SexContent.setText("男");
                                break;
                            case 1:
                                binding.SexContent.setText("女");
                                break;
                        }
                    }
                }).show();
    }

    //選擇生日
    private void BDLayout() {
        // Does nothing until the profile has loaded.
        if (profile != null) {
            // With no stored birthday the picker starts on today's date in GMT+8, formatted as
            // yyyy-MM-dd such as 2000-01-31. That value is written into profile, so later opens
            // start there too.
            if (profile.birth == null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                profile.birth = sdf.format(new Date());
            }

            DatePickerFragment.showInstance((AppCompatActivity) getActivity(), profile.birth, new DatePickerFragment.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day, String dateFormat) {
                    // Only the label changes; profile.birth keeps its old value, so reopening the
                    // picker starts from the loaded or default date, not from the last pick.
                    binding.BDContent.setText(dateFormat);
                }
            });
        }
    }

    //選擇所在地
    private void LocLayout() {
        // Does nothing before the load has filled cityList or when it is empty.
        if (cityList != null && !cityList.isEmpty()) {
            String[] cityStrings = new String[cityList.size()];

            for (int i = 0; i < cityList.size(); i++) {
                // The label array keeps the list's order, so which in the click handler indexes
                // the same City.
                cityStrings[i] = cityList.get(i).value;
            }

            new AlertDialog.Builder(getActivity()).setTitle("請選擇：所在地")
                    .setItems(cityStrings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            binding.LocContent.setText(cityList.get(which).value);
                        }
                    }).show();
        }
    }

    //選擇職業
    private void JobLayout() {
        // Does nothing before the load has filled careerList or when it is empty.
        if (careerList != null && !careerList.isEmpty()) {
            String[] careerStrings = new String[careerList.size()];

            for (int i = 0; i < careerList.size(); i++) {
                // The label array keeps the list's order, so which in the click handler indexes
                // the same Career.
                careerStrings[i] = careerList.get(i).value;
            }

            new AlertDialog.Builder(getActivity()).setTitle("請選擇：職業")
                    .setItems(careerStrings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            binding.JobContent.setText(careerList.get(which).value);
                        }
                    }).show();
        }
    }

    private void Send() {
        // Every one of the five labels must be non-empty; otherwise the else branch shows a
        // reminder and nothing is sent.
        if (!"".equals(String.valueOf(binding.NameContent.getText())) && !"".equals(String.valueOf(binding.SexContent.getText())) && !"".equals(String.valueOf(binding.BDContent.getText())) && !"".equals(String.valueOf(binding.LocContent.getText())) && !"".equals(String.valueOf(binding.JobContent.getText()))) {

            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);
            final String name = String.valueOf(binding.NameContent.getText());
            String birth = String.valueOf(binding.BDContent.getText());
            String sex = "男".equals(String.valueOf(binding.SexContent.getText())) ? "1" : "0";
            String career = "";
            String city = "";

            // Turns the shown job label back into its key using the first entry with an equal
            // value; if none matches, career stays "".
            for (Career career_object : careerList) {
                if (career_object.value.equals(String.valueOf(binding.JobContent.getText()))) {
                    career = career_object.key;
                    break;
                }
            }

            // Turns the shown city label back into its key the same way; if none matches, city
            // stays "".
            for (City city_object : cityList) {
                if (city_object.value.equals(String.valueOf(binding.LocContent.getText()))) {
                    city = city_object.key;
                    break;
                }
            }

            RequestParams params = new RequestParams();
            params.put("idx", sharedPreferences.getString("uidx", "-1"));
            params.put("fb_id", sharedPreferences.getString("fbidx", "-1"));
            if (imageFile != null) {
                try {
                    // If the cropped file cannot be opened, the exception is printed and the
                    // update is sent without an image.
                    params.put("image", imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            params.put("name", name);
            params.put("birth", birth);
            params.put("sex", sex);
            params.put("career", career);
            params.put("city", city);

            // The analytics call happens before the request and with the same values, whether or
            // not the server accepts the update.
            OlisMediaAnalytics.update(birth, -1, sex, career, city);

            // The spinner is attached to MainActivity.context, not to this dialog, and both
            // callbacks close it before anything else.
            final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.context, "", "更新資料中...", true, false);
            HttpTool.getClient().setTimeout(10000);
            HttpTool.getClient().post(HitFMAPI.UpdateUser, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    if (response.optInt("code") == 500) {
                        // Saves the new name under "Username" so other screens can read it;
                        // SettingFragment reloads it only when it is the visible settings
                        // fragment.
                        sharedPreferences.edit().putString("Username", name).apply();
                        Fragment fragment = MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent);

                        if (MainActivity.isSetting && fragment != null && fragment instanceof SettingFragment) {
                            ((SettingFragment) fragment).resetUsername(MainActivity.context.getSharedPreferences("record", Context.MODE_PRIVATE));
                        }

                        new HintDialog("修改完成！", "").show(getActivity().getSupportFragmentManager().beginTransaction(), "HintDialog");
                        // Closes only when the update succeeds; on a failure code the form stays
                        // open so the user can try again.
                        dismiss();
                    } else {
                        new HintDialog("修改失敗！", "").show(getActivity().getSupportFragmentManager().beginTransaction(), "HintDialog");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressDialog.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    new HintDialog("修改失敗！", "").show(getActivity().getSupportFragmentManager().beginTransaction(), "HintDialog");
                }
            });
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("提醒").setMessage("尚未填寫完整資料！")
                    .setPositiveButton("確定", null).show();
        }

    }

    //設置Dialog動畫
    private void setAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Opens by scaling from 0 to full size while fading in from half to full opacity.
        animatorSet.playTogether(ObjectAnimator.ofFloat(binding.getRoot(), "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(binding.getRoot(), "alpha", 0.5f, 1.0f));
        animatorSet.setDuration(300);
        // The overshoot interpolator makes the scale go slightly past 1.0 before settling.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        try {
            // compareAndSet lets only the first call start the animation; later calls, such as a
            // second tap during the animation, do nothing.
            if (isDismiss.compareAndSet(false, true)) {
                //設置Dialog Layout隱藏動畫
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(binding.getRoot(), "scaleX", 1.0f, 0.0f),
                        ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 1.0f, 0.0f),
                        ObjectAnimator.ofFloat(binding.getRoot(), "alpha", 1.0f, 0.0f));
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new AnticipateOvershootInterpolator());
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The fragment may already be gone when the animation ends, so removal
                        // runs only while it is still added; state loss is allowed because this
                        // can happen after the state is saved.
                        if (isAdded()) {
                            EditUserInfoDialog.super.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animatorSet.start();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


}
