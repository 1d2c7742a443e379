/*
 * Provides one form dialog, with a title, body text, name and phone fields, a confirm button and a
 * hint line, which the mode methods reshape after the view exists. The modes are: editing the
 * stored nickname, showing plain text, submitting name and phone with given ids, a prefilled
 * variant that waits behind a progress dialog, or a hint alone. By default confirm only dismisses
 * and Back is swallowed. Each mode shows or hides views and may replace the confirm handler and
 * the key listener. User data is read from and written to the record preferences file.
 */
package com.jalridex.hitofm.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditDialog extends OlisDialog {
    private String strTitle;
    private String strContent;

    /**
     * Used when the system recreates the dialog: the texts come back from the arguments, and no
     * listener or mode is set, so confirm only dismisses.
     */
    public EditDialog() {
        super();
    }

    /**
     * The title and body go into the arguments as well as the fields, so onCreate restores them
     * when the system recreates the dialog through the empty constructor.
     */
    public EditDialog(String strTitle, String strContent) {
        super();
        this.strTitle = strTitle;
        this.strContent = strContent;
        Bundle args = new Bundle();
        args.putString("strTitle", strTitle);
        args.putString("strContent", strContent);
        setArguments(args);
    }

    private View view;
    private RelativeLayout layout;
    private TextView title;
    private TextView content;
    private EditText name;
    private EditText phone;
    private Button confirm;
    private TextView hint;
    private View line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        if (getArguments() != null) {
            strTitle = getArguments().getString("strTitle");
            strContent = getArguments().getString("strContent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window resize when the keyboard opens, so the form is laid out
        // again instead of being covered.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view = inflater.inflate(R.layout.edit_dialog, container, false);
        getLayout();
        setLayout();
        initData();
        setListener();
        // --- 由外部自定義控件
        if (listener != null)
            listener.customLayout();

        OlisPopInAnimation(view, 300);
        return view;
    }

    // --- 初始化
    private void getLayout(){
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        title =(TextView)view.findViewById(R.id.title);
        content =(TextView)view.findViewById(R.id.content);
        name =(EditText)view.findViewById(R.id.name);
        phone =(EditText)view.findViewById(R.id.phone);
        line = view.findViewById(R.id.line);
        confirm =(Button)view.findViewById(R.id.confirm);
        hint = (TextView)view.findViewById(R.id.hint);
    }

    private void setLayout(){
        layout.getLayoutParams().width = MainActivity.getPX(580);
        title.setPadding(MainActivity.getPX(10),MainActivity.getPX(57),MainActivity.getPX(10),0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(34));

        content.setPadding(MainActivity.getPX(10), MainActivity.getPX(19), MainActivity.getPX(10), MainActivity.getPX(28));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

        ((RelativeLayout.LayoutParams)name.getLayoutParams()).bottomMargin = MainActivity.getPX(10);
        name.setPadding(MainActivity.getPX(10),0,0,0);
        name.getLayoutParams().width = MainActivity.getPX(480);
        name.getLayoutParams().height = MainActivity.getPX(55);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));

        ((RelativeLayout.LayoutParams)phone.getLayoutParams()).bottomMargin = MainActivity.getPX(30);
        phone.setPadding(MainActivity.getPX(10),0,0,0);
        phone.getLayoutParams().width = MainActivity.getPX(480);
        phone.getLayoutParams().height = MainActivity.getPX(55);
        phone.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));

        confirm.getLayoutParams().height = MainActivity.getPX(90);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));

        hint.setPadding(0, MainActivity.getPX(100), 0, MainActivity.getPX(100));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
    }

    private void initData(){
        title.setText(strTitle);
        content.setText(strContent);
    }

    private void setListener(){
        // By default confirm only closes the dialog. Modes that need a different action set their
        // own handler over this one.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed without dismissing, so Back alone cannot close the default
                // form.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    // --- 各種顯示模式
    public void setEditUsernameMode(String btnConfirm){
        // Pre-fills the nickname from preferences and sends the edited one. Unlike the default, a
        // tap on the root view and Back both dismiss in this mode.
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        name.setVisibility(View.VISIBLE);
        phone.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
        hint.setVisibility(View.GONE);

        title.setPadding(0, MainActivity.getPX(57), 0, MainActivity.getPX(30));
        ((RelativeLayout.LayoutParams) name.getLayoutParams()).bottomMargin = MainActivity.getPX(30);

        SharedPreferences settings = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);
        // -1 is the default when no id is stored, and while it holds, confirm does nothing.
        final String uidx = settings.getString("uidx", "-1");
        final String username = settings.getString("Username", "");

        name.setHint("輸入喜歡的暱稱吧！");
        name.setText(username);
        // The cursor goes to the end of the pre-filled name, for example position 5 for a
        // five-character name, so typing appends to it.
        name.setSelection(username.length());

        confirm.setText(btnConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty name is rejected, so a name made of spaces still goes out.
                // The update task is started and the dialog closes without waiting for its result.
                if (!name.getText().toString().equals("") && !uidx.equals("-1")) {
                    new HitFMAPI.UpdateUsernameTask(getActivity(), uidx, name.getText().toString()).execute();
                    dismiss();
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides both fields and leaves the confirm handler and key listener as they stand. On a fresh
     * dialog, confirm then only closes it and Back is swallowed.
     */
    public void setTextMode(String statement, String details, String yes){
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        name.setVisibility(View.GONE);
        phone.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
        hint.setVisibility(View.GONE);

        content.setPadding(0, MainActivity.getPX(19), 0, MainActivity.getPX(57));

        title.setText(statement);
        content.setText(details);
        confirm.setText(yes);
    }

    /**
     * Confirm needs both fields non-empty, otherwise the tap is silently ignored. On success it
     * sends the data and saves it as the last submitted entry. It then dismisses and, given an item,
     * shows the share dialog for it. Back dismisses in this mode.
     */
    public void setSubmitInfoMode(String statement, String details, String yes, final String uidx, final String cidx, final String hidx, final Map<String, String> item){
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        phone.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
        hint.setVisibility(View.GONE);

        content.setPadding(0, MainActivity.getPX(19), 0, MainActivity.getPX(28));

        title.setText(statement);
        content.setText(details);
        confirm.setText(yes);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check rejects only exactly empty text, so whitespace passes. The task is
                // started without waiting for a reply.
                if (!name.getText().toString().equals("") && !phone.getText().toString().equals("")) {
                    new HitFMAPI.SubmitInfoTask(getActivity(), uidx, cidx, hidx, name.getText().toString(), phone.getText().toString()).execute();
                    // 紀錄最後一筆送出的個資。
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).edit();
                    editor.putString("EGGname", name.getText().toString());
                    editor.putString("EGGphone", phone.getText().toString());
                    // commit writes synchronously, so the entry is stored before the dialog closes
                    // and the share dialog opens.
                    editor.commit();

                    dismiss();
                    if (item != null) {
                        DialogTools showDialog = new DialogTools();
                        showDialog.showShareDialogAfterHitCoupon(getActivity(), item);
                    }
                }
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reuses setSubmitInfoMode for the layout and the Back handler, passing the stored user id, an
     * empty cidx, hit_idx from data and no share item. It then prefills the fields from data.info
     * and replaces the confirm handler.
     */
    public void setSubmitInfo500KMode(final DialogFragment dialog, String statement, String details, String yes, final JSONObject data) {
        setSubmitInfoMode(statement, details, yes, getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1"), "", data.optString("hit_idx"), null);
        if (data.optJSONObject("info") != null) {
            // optString yields the text "null" for a JSON null, so that case is shown as an empty
            // field, while a missing key already gives an empty string. For example,
            // {"name":null,"contact":"abc"} leaves the name empty and fills the phone with abc.
            name.setText(data.optJSONObject("info").optString("name").equals("null") ? "" : data.optJSONObject("info").optString("name"));
            phone.setText(data.optJSONObject("info").optString("contact").equals("null") ? "" : data.optJSONObject("info").optString("contact"));
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!name.getText().toString().equals("") && !phone.getText().toString().equals("")) {
                    // A progress dialog that cannot be cancelled covers the wait. The task's
                    // onPostExecute closes it after the parent handler has run.
                    final ProgressDialog pdia = ProgressDialog.show(getActivity(), "", "傳送資料中...", true, false);
                    new HitFMAPI.DrawSubmitInfoTask(getActivity(), dialog, name.getText().toString(), phone.getText().toString(), data.optString("hit_idx")) {
                        @Override
                        public void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            pdia.dismiss();
                        }
                    }.execute();
                    // This dialog closes right away without waiting for the reply, while the
                    // passed-in dialog goes to the task. Unlike the handler it replaces, this one
                    // does not save the entry to preferences.
                    dismissAllowingStateLoss();
                } else {
                    // Unlike the other modes, incomplete input here is reported with a toast.
                    Toast.makeText(getActivity(),  "請填寫完整資料！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows only the hint text. Click handlers and the key listener stay as the last mode left
     * them, so what Back does depends on what was called before.
     */
    public void setHint(String strHint){
        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        phone.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);
        hint.setVisibility(View.VISIBLE);
        hint.setText(strHint);
    }

    // --- 宣告瀏覽時的內部監聽器，可利用其達到介面之間的通訊。
    private OnListener listener;
    /**
     * customLayout runs once, in onCreateView, so the listener must be set before the dialog is
     * shown if it is to be called.
     */
    public void setOnListener(OnListener onListener){
        listener = onListener;
    }

    /**
     * The same form for a coupon whose entry is not at hand. The share dialog shares only the link,
     * so an empty entry serves when showShareDialog asks for it.
     */
    public void setSubmitInfoMode(String statement, String details, String yes, String uidx, String cidx, String hidx, boolean showShareDialog) {
        setSubmitInfoMode(statement, details, yes, uidx, cidx, hidx, showShareDialog ? new HashMap<String, String>() : null);
    }

    /**
     * A single hook, called after the default layout, texts and handlers are in place, so it can
     * override any of them.
     */
    public interface OnListener{
        void customLayout();
    }
}
