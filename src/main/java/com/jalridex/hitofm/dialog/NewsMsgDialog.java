/*
 * Shows a full-screen dialog for posting a new message or a reply, with an optional cropped image,
 * and sends it to the server. The factory methods put nidx, type, the reply flag and the parent id
 * into the arguments Bundle, and onCreate reads them back. onCreateView then finds the views,
 * sizes them, pre-fills the saved name and contact, wires the listeners and plays a pop-in
 * animation. On confirm the form is swapped for the hint view and the message goes out as a
 * multipart upload when an image was cropped, or through LeaveNewsMsgTask when none was. Both
 * paths report to leaveNewsMsgSuccess. Picking an image makes two trips through onActivityResult:
 * the first for the chooser, which starts the cropper, and the second for the crop result, which
 * sets chooseImageFile.
 */
package com.jalridex.hitofm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.page.EventsDetailPage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import tw.com.tp6gl4cj86.android_http_tool.HttpTool;
import tw.com.tp6gl4cj86.android_http_tool.Listener.HttpListenerAdapter;
import tw.com.tp6gl4cj86.android_http_tool.Request.DataPart;

public class NewsMsgDialog extends OlisDialog{
    /**
     * Set by both factory methods after construction, not through the Bundle. After a successful
     * post, leaveNewsMsgSuccess calls its initNewsMsg.
     */
    public EventsDetailPage Parent;
    private View view;
    private RelativeLayout layout;
    private TextView name;
    private EditText name_edit;
    private TextView phone;
    private EditText phone_edit;
    private TextView msg;
    private ImageView mAddImage;
    private ImageView mMsgImage;
    private EditText msg_edit;
    private View line;
    private Button cancel;
    private Button confirm;
    private TextView hint;

    /**
     * When true, setLayout hides the add-image button, so a reply can never carry an image.
     */
    private boolean isReply;
    /**
     * Only newReplyInstance stores it, so for a new message getString falls back to null.
     * LeaveNewsMsgTask receives it either way.
     */
    private String parent;

    public String nidx;
    /**
     * "1" hides the name and phone rows, and "2" makes both of them required in onConfirm.
     * setLayout calls equals on it, so it must be non-null by the time the view is created.
     */
    public String type;

    /**
     * Stays null until a crop returns RESULT_OK. While it is non-null, onConfirm takes the
     * multipart upload path.
     */
    private File chooseImageFile;

    /**
     * Flips from false to true only once, so a second dismiss call (for example cancel followed by
     * back) does not start another close animation.
     */
    private AtomicBoolean isdismiss = new AtomicBoolean(false);

    /**
     * Builds a top-level message dialog. No "parent" key is stored, so parent is read back as
     * null.
     */
    public static NewsMsgDialog newInstance(String nidx,String type,EventsDetailPage Parent){
        Bundle args = new Bundle();
        args.putString("nidx",nidx);
        args.putString("type",type);
        args.putBoolean("isReply",false);
        NewsMsgDialog newsMsgDialog = new NewsMsgDialog();
        newsMsgDialog.setArguments(args);
        newsMsgDialog.Parent = Parent;
        return newsMsgDialog;
    }

    /**
     * Builds a reply dialog: isReply is true and the parent id is stored. Parent is still set
     * directly on the instance.
     */
    public static NewsMsgDialog newReplyInstance(String nidx, String type, EventsDetailPage Parent, String parent) {
        Bundle args = new Bundle();
        args.putString("nidx",nidx);
        args.putString("type",type);
        args.putBoolean("isReply",true);
        args.putString("parent",parent);
        NewsMsgDialog newsMsgDialog = new NewsMsgDialog();
        newsMsgDialog.setArguments(args);
        newsMsgDialog.Parent = Parent;
        return newsMsgDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the full-screen style before any view exists. Without arguments, nidx, type and
        // parent stay null.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        if(getArguments() != null) {
            this.nidx = getArguments().getString("nidx");
            this.type = getArguments().getString("type");

            this.isReply =getArguments().getBoolean("isReply");
            this.parent = getArguments().getString("parent",null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN shifts the window so the focused field stays visible above the keyboard,
        // rather than resizing the layout.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Inflate the layout for this fragment
        view =inflater.inflate(R.layout.news_msg_dialog, container, false);
        // The order matters. getLayout must fill the view fields before setLayout, initData and
        // setListener use them, and setAnimation scales the inflated root.
        getLayout();
        setLayout();
        initData();
        setListener();
        setAnimation();


        mAddImage.setOnClickListener((View views) ->  AddImage());
        return view;
    }

    /**
     * Looks up every child view once from the inflated root. All later methods rely on these
     * fields.
     */
    private void getLayout() {
        layout = view.findViewById(R.id.layout);

        name = view.findViewById(R.id.name);
        name_edit = view.findViewById(R.id.name_edit);
        phone = view.findViewById(R.id.phone);
        phone_edit = view.findViewById(R.id.phone_edit);
        msg = view.findViewById(R.id.msg);

        mAddImage = view.findViewById(R.id.AddImage);
        mMsgImage = view.findViewById(R.id.MsgImage);


        msg_edit = view.findViewById(R.id.msg_edit);
        line = view.findViewById(R.id.line);
        cancel = view.findViewById(R.id.cancel);
        confirm = view.findViewById(R.id.confirm);
        hint = view.findViewById(R.id.hint);
    }

    /**
     * Every size, padding and text size goes through MainActivity.getPX, so the 580-unit layout
     * width and the 540-unit fields scale together.
     */
    private void setLayout() {
        layout.getLayoutParams().width = MainActivity.getPX(580);

        name.setPadding(MainActivity.getPX(20),MainActivity.getPX(44),0,0);
        phone.setPadding(MainActivity.getPX(20),MainActivity.getPX(22),0,0);
        msg.setPadding(MainActivity.getPX(20),MainActivity.getPX(22),0,0);

        mAddImage.setPadding(MainActivity.getPX(30),MainActivity.getPX(10),MainActivity.getPX(30),0);
        mAddImage.getLayoutParams().width    = MainActivity.getPX(100);
        mAddImage.getLayoutParams().height   = MainActivity.getPX(50);
        mMsgImage.getLayoutParams().width    = MainActivity.getPX(170);
        mMsgImage.getLayoutParams().height   = MainActivity.getPX(170);

        ((RelativeLayout.LayoutParams)mMsgImage.getLayoutParams()).topMargin  = (MainActivity.getPX(22));
        ((RelativeLayout.LayoutParams)mMsgImage.getLayoutParams()).leftMargin = (MainActivity.getPX(30));





        ViewGroup.LayoutParams nameParams = name_edit.getLayoutParams();
        ViewGroup.LayoutParams phoneParams = phone_edit.getLayoutParams();
        ViewGroup.LayoutParams msgParams = msg_edit.getLayoutParams();
        // A chained assignment: all three edit fields get the same 540 width, while only the
        // message box is made taller (210 against 60).
        msgParams.width = phoneParams.width = nameParams.width = MainActivity.getPX(540);
        msgParams.height = MainActivity.getPX(210);
        phoneParams.height = nameParams.height = MainActivity.getPX(60);
        name_edit.setPadding(MainActivity.getPX(10),0,MainActivity.getPX(10),0);
        phone_edit.setPadding(MainActivity.getPX(10),0,MainActivity.getPX(10),0);
        msg_edit.setPadding(MainActivity.getPX(10),MainActivity.getPX(10),MainActivity.getPX(10),0);
        ((RelativeLayout.LayoutParams)name_edit.getLayoutParams()).topMargin  = (MainActivity.getPX(12));
        ((RelativeLayout.LayoutParams)phone_edit.getLayoutParams()).topMargin = (MainActivity.getPX(12));
        ((RelativeLayout.LayoutParams)msg_edit.getLayoutParams()).topMargin   = (MainActivity.getPX(12));
        ((RelativeLayout.LayoutParams)msg_edit.getLayoutParams()).bottomMargin= (MainActivity.getPX(44));

        confirm.getLayoutParams().width = MainActivity.getPX(289);
        confirm.getLayoutParams().height= MainActivity.getPX(90);

        cancel.getLayoutParams().width = MainActivity.getPX(289);
        cancel.getLayoutParams().height= MainActivity.getPX(90);

        name.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        name_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));

        phone.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        phone_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));

        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        msg_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));


        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));


        // Type "1" drops the name and phone rows. The message label then takes the 44 top padding
        // the name label would have had, so the form starts at the same height.
        if (this.type.equals("1")){
            name.setVisibility(View.GONE);
            name_edit.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            phone_edit.setVisibility(View.GONE);

            msg.setPadding(MainActivity.getPX(20),MainActivity.getPX(44),0,0);
        }

        if (isReply){
            mAddImage.setVisibility(View.GONE);
        }

        // The hint starts with 100 padding above and below. setLeaveError later reduces it to 55
        // to make room for the line and the confirm button.
        hint.setPadding(0,MainActivity.getPX(100),0,MainActivity.getPX(100));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
    }

    private void initData(){
        // Pre-fills from the "record" preferences. setHint writes leaver and contact there on
        // every send attempt, so the last values used come back here.
        final SharedPreferences record = getActivity().getSharedPreferences("record", MainActivity.MODE_PRIVATE);
        name_edit.setText(record.getString("leaver",""));
        phone_edit.setText(record.getString("contact",""));

        // Focusing a pre-filled field selects its text, so typing replaces the old value instead
        // of adding to it.
        name_edit.setSelectAllOnFocus(true);
        phone_edit.setSelectAllOnFocus(true);
    }

    private void setListener(){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dialog background closes the soft keyboard.
                hideKeyboard();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The back key goes through the overridden dismiss so the close animation plays. Returning
        // true consumes the key.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The action is not checked, so both the key-down and key-up events call dismiss.
                // The isdismiss flag turns the second call into a no-op.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    private void onConfirm(){
        // For type "2", an empty name or contact silently stops the send.
        if(type.equals("2") && (name_edit.getText().toString().equals("") ||  phone_edit.getText().toString().equals("")) ){
            return;
        }
        // An empty message does nothing at all. Only a non-empty message saves the fields, hides
        // the form and sends.
        if(!msg_edit.getText().toString().equals("")){
            // The form is hidden before the request starts, so confirm cannot be pressed again
            // while a send is in flight.
            setHint();

            mMsgImage.setVisibility(View.GONE);
            mAddImage.setVisibility(View.GONE);

            if(chooseImageFile != null)
            {
                Map<String, String> params = new HashMap<>();
                final SharedPreferences record = getActivity().getSharedPreferences("record", MainActivity.MODE_PRIVATE);
                // "-1" is sent as the user id when none is stored in the preferences.
                params.put("uidx",record.getString("uidx","-1"));
                params.put("nidx",nidx);
                params.put("leaver",String.valueOf(name_edit.getText()));
                params.put("contact",String.valueOf(phone_edit.getText()));
                params.put("content",String.valueOf(msg_edit.getText()));

                Map<String, DataPart> _byteData = new HashMap<>();
                try {
                    // Adds the cropped file as the "image" part with a JPEG content type. If
                    // reading it throws, the trace is printed and the request goes out without
                    // that part.
                    _byteData.put("image", HttpTool.getDataPart(chooseImageFile,"image/jpeg"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                HttpTool.postWithFile(getActivity(), HitFMAPI.LeaveNewsMsg, params, _byteData, new HttpListenerAdapter(){
                    @Override
                    public void onSuccess(JSONObject jObject, String response) {
                        super.onSuccess(jObject, response);

                        // A reply without "code" goes to leaveNewsMsgSuccess as null, which shows
                        // the failure.
                        if(jObject != null && jObject.has("code"))
                        {
                            Map<String, String> map = new HashMap<>();
                            // Copies code and msg into the same map shape that LeaveNewsMsgTask
                            // delivers, so both send paths share leaveNewsMsgSuccess.
                            map.put("code",jObject.optString("code"));
                            if(jObject.has("msg"))
                            {
                                map.put("msg",jObject.optString("msg"));
                            }

                            leaveNewsMsgSuccess(map);
                        }
                        else
                        {
                            leaveNewsMsgSuccess(null);
                        }
                    }
                });
            }
            else
            {
                // The no-image path runs LeaveNewsMsgTask. onPostExecute runs on the main thread,
                // so leaveNewsMsgSuccess can touch the views directly.
                new HitFMAPI.LeaveNewsMsgTask(getActivity(),nidx,name_edit.getText().toString(),phone_edit.getText().toString(),msg_edit.getText().toString(),parent) {
                    @Override
                    protected void onPostExecute(Map<String, String> stringStringMap) {
                        super.onPostExecute(stringStringMap);
                        leaveNewsMsgSuccess(stringStringMap);
                    }
                }.execute();
            }
        }
    }

    /**
     * Here 500 is the success code: the dialog closes and Parent, if set, reloads its messages.
     * 495 shows the server's own msg. Anything else shows a generic failure. A non-numeric code
     * makes parseInt throw NumberFormatException.
     */
    private void leaveNewsMsgSuccess(Map<String, String> stringStringMap) {
        if(stringStringMap != null && stringStringMap.containsKey("code")){
            switch (Integer.parseInt(stringStringMap.get("code"))) {
                case 500:
                    dismiss();
                    // A recreated dialog has no Parent, and then there is no list to reload.
                    if(Parent != null)
                        Parent.initNewsMsg();
                    break;
                case 495:
                    setLeaveError(stringStringMap.get("msg"));
                    break;
                default:
                    setLeaveError("訊息傳送失敗...");
                    break;
            }
        }else
        {
            setLeaveError("訊息傳送失敗...");
        }
    }
    /**
     * Reuses the hint area for the error text and re-anchors the line below the hint and confirm
     * below the line. Confirm is widened to the full 580 width and its listener replaced, so
     * pressing it now closes the dialog instead of sending again.
     */
    private void setLeaveError(String msg){
        hint.setPadding(0,MainActivity.getPX(55),0,MainActivity.getPX(55));
        hint.setText(msg);

        ((RelativeLayout.LayoutParams)line.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.hint);
        ((RelativeLayout.LayoutParams)confirm.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.line);
        confirm.getLayoutParams().width = MainActivity.getPX(580);
        confirm.setBackgroundResource(R.drawable.hint_dialog_confirm_selector);
        confirm.setText("確定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        line.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);

    }

    /**
     * Saves the name and contact before the result is known, so they are kept even when the send
     * fails. It then hides every form view, including both buttons, and leaves only the hint
     * visible.
     */
    private void setHint(){
        final SharedPreferences record = getActivity().getSharedPreferences("record", MainActivity.MODE_PRIVATE);
        record.edit().putString("leaver",String.valueOf(name_edit.getText())).apply();
        record.edit().putString("contact",String.valueOf(phone_edit.getText())).apply();

        name.setVisibility(View.GONE);
        name_edit.setVisibility(View.GONE);
        phone.setVisibility(View.GONE);
        phone_edit.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        msg_edit.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);

        hint.setVisibility(View.VISIBLE);
    }
    /**
     * Uses the message field's window token. All fields share the dialog window, so this closes
     * the keyboard whichever field has focus.
     */
    private void hideKeyboard(){
        InputMethodManager  inputManager  = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(msg_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Scales the root from 0 to 1 and fades it from 0.5 to 1 over 300 ms. The overshoot
     * interpolator lets the scale briefly pass 1 before settling.
     */
    private void setAnimation(){
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0,1),
                ObjectAnimator.ofFloat(view, "scaleY", 0,1),
                ObjectAnimator.ofFloat(view, "alpha" , 0.5f,1)
        );
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator( ));
        set.start();
    }

    /**
     * Replaces OlisDialog's dismiss with its own guarded animation. The root shrinks and fades to
     * 0 over 300 ms, and only when it ends is the dialog removed with dismissAllowingStateLoss.
     * Any exception while building or starting the animation is printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            if (isdismiss.compareAndSet(false, true)) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 1, 0),
                        ObjectAnimator.ofFloat(view, "scaleY", 1, 0),
                        ObjectAnimator.ofFloat(view, "alpha", 1, 0)
                );
                set.setDuration(300);
                set.setInterpolator(new AnticipateOvershootInterpolator());
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removal waits for the animation to end. Allowing state loss lets this
                        // run even if the activity state was saved during those 300 ms.
                        NewsMsgDialog.super.dismissAllowingStateLoss();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                set.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void AddImage()
    {
        // Opens EasyImage's chooser with the gallery included, passing this fragment so the result
        // comes back to onActivityResult.
        EasyImage.openChooserWithGallery(this, "附加圖片", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage is asked to handle every result. The crop result is checked separately below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                try {
                    HintDialog hintDialog = new HintDialog("圖片載入失敗！", "");
                    hintDialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "HintDialog");
                }catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Starts the cropper on the picked file with guidelines shown and a rectangular
                // frame. A padding ratio of 0 makes the first crop window cover the whole image,
                // and passing this fragment sends the result back here.
                CropImage.activity(Uri.fromFile(imageFile))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setInitialCropWindowPaddingRatio(0)
                        .start(getContext(), NewsMsgDialog.this);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);

                // A cancelled camera capture can leave an empty photo file behind, so it is
                // deleted.
                if (source == EasyImage.ImageSource.CAMERA)
                {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());

                    if (photoFile != null)
                        photoFile.delete();
                }
            }
        });

        // The second trip: only the crop request code is handled here, and anything but RESULT_OK
        // leaves the previous state untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK)
            {
                Uri resultUri = result.getUri();
                // The cropper's output Uri is turned into a File through its path. onConfirm
                // uploads this file.
                chooseImageFile = new File(resultUri.getPath());

                // Shows the cropped image as a preview and hides the add button, so only one image
                // is attached at a time.
                mMsgImage.setImageBitmap(BitmapFactory.decodeFile(chooseImageFile.getAbsolutePath()));

                mAddImage.setVisibility(View.GONE);

                // The message box's left inner padding grows from 10 to 190 to make room for the
                // 170-wide preview.
                msg_edit.setPadding(MainActivity.getPX(190),MainActivity.getPX(10),MainActivity.getPX(10),0);

            }
        }
    }
}
